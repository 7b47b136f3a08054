/*
 * Holds a week label and one date string for each weekday, Monday to Friday; there are no weekend
 * fields.
 */
package com.landerex.parents.http.entity;

/**
 * 课表的周数据 (timetable/weekdays): the week label and the date of each weekday.
 */
public class WeekEntity {
	/**
	 * Label text as given; nothing here ties it to the dates.
	 */
	private String week;
	/**
	 * Separate fields, not an array, so CourseModel.toBean copies each into time1 to time5 by
	 * name.
	 */
	private String monday;
	private String tuesday;
	private String wednesday;
	private String thursday;
	private String friday;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getMonday() {
		return monday;
	}

	public void setMonday(String monday) {
		this.monday = monday;
	}

	public String getTuesday() {
		return tuesday;
	}

	public void setTuesday(String tuesday) {
		this.tuesday = tuesday;
	}

	public String getWednesday() {
		return wednesday;
	}

	public void setWednesday(String wednesday) {
		this.wednesday = wednesday;
	}

	public String getThursday() {
		return thursday;
	}

	public void setThursday(String thursday) {
		this.thursday = thursday;
	}

	public String getFriday() {
		return friday;
	}

	public void setFriday(String friday) {
		this.friday = friday;
	}
}
