/*
 * Holds a time, a pubdate and four fixed slots, each slot an id, title and thumb string, read and
 * written through plain accessors.
 */
package com.landerex.parents.http.entity;

public class LearningEntity {

	/**
	 * Fields have no access modifier, so any class in this package can read or write them directly
	 * and bypass the setters.
	 */
	String time;
	
	String pubdate;
	
	/**
	 * Slots are numbered 1 to 4 as separate fields rather than an array, so the count is fixed at
	 * four and a fifth entry would need three new fields plus their accessors.
	 */
	String id1;
	
	String title1;
	
	String thumb1;
	
	
	String id2;
	
	String title2;
	
	String thumb2;
	
	String id3;
	
	String title3;

	String thumb3;
	
	
	String id4;
	
	String title4;

	String thumb4;
	
	
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	/**
	 * Each getter returns the raw field, which is null for a slot that was never set.
	 */
	public String getId1() {
		return id1;
	}

	public void setId1(String id1) {
		this.id1 = id1;
	}

	public String getTitle1() {
		return title1;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public String getThumb1() {
		return thumb1;
	}

	public void setThumb1(String thumb1) {
		this.thumb1 = thumb1;
	}

	public String getId2() {
		return id2;
	}

	public void setId2(String id2) {
		this.id2 = id2;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getThumb2() {
		return thumb2;
	}

	public void setThumb2(String thumb2) {
		this.thumb2 = thumb2;
	}

	public String getId3() {
		return id3;
	}

	public void setId3(String id3) {
		this.id3 = id3;
	}

	public String getTitle3() {
		return title3;
	}

	public void setTitle3(String title3) {
		this.title3 = title3;
	}

	public String getThumb3() {
		return thumb3;
	}

	public void setThumb3(String thumb3) {
		this.thumb3 = thumb3;
	}

	public String getId4() {
		return id4;
	}

	public void setId4(String id4) {
		this.id4 = id4;
	}

	public String getTitle4() {
		return title4;
	}

	public void setTitle4(String title4) {
		this.title4 = title4;
	}

	public String getThumb4() {
		return thumb4;
	}

	public void setThumb4(String thumb4) {
		this.thumb4 = thumb4;
	}

	
	
	
}
