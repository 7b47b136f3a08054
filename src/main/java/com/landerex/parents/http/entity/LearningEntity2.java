/*
 * Holds a list item's title, addtime and thumb as plain strings; addtime is not parsed, so it
 * keeps whatever text it was set to.
 */
package com.landerex.parents.http.entity;

/**
 * 学习 list item.
 */
public class LearningEntity2 {
	private String title;
	private String addtime;
	private String thumb;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
