package com.landerex.parents.model.bean;

import java.util.List;

/**
 * 课表: the week label, the date of each weekday (time1 周一 .. time5 周五) and one CourseWeek per
 * period; count is the number of periods.
 */
public class CourseBean {
	private String week;
	private int count;
	private String time1;
	private String time2;
	private String time3;
	private String time4;
	private String time5;
	private List<CourseWeek> courseWeekList;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public String getTime3() {
		return time3;
	}

	public void setTime3(String time3) {
		this.time3 = time3;
	}

	public String getTime4() {
		return time4;
	}

	public void setTime4(String time4) {
		this.time4 = time4;
	}

	public String getTime5() {
		return time5;
	}

	public void setTime5(String time5) {
		this.time5 = time5;
	}

	public List<CourseWeek> getCourseWeekList() {
		return courseWeekList;
	}

	public void setCourseWeekList(List<CourseWeek> courseWeekList) {
		this.courseWeekList = courseWeekList;
	}

	/**
	 * One period: its label and the course of each weekday, course1 周一 .. course5 周五.
	 */
	public static class CourseWeek {
		private String time;
		private Course course1;
		private Course course2;
		private Course course3;
		private Course course4;
		private Course course5;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public Course getCourse1() {
			return course1;
		}

		public void setCourse1(Course course1) {
			this.course1 = course1;
		}

		public Course getCourse2() {
			return course2;
		}

		public void setCourse2(Course course2) {
			this.course2 = course2;
		}

		public Course getCourse3() {
			return course3;
		}

		public void setCourse3(Course course3) {
			this.course3 = course3;
		}

		public Course getCourse4() {
			return course4;
		}

		public void setCourse4(Course course4) {
			this.course4 = course4;
		}

		public Course getCourse5() {
			return course5;
		}

		public void setCourse5(Course course5) {
			this.course5 = course5;
		}
	}

	/**
	 * One cell: course title, teacher's reminder and the teacher's name, uid, phone and avatar.
	 */
	public static class Course {
		private String title;
		private String tips;
		private String truename;
		private String uid;
		private String tel;
		private String memer_thumb;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}

		public String getTruename() {
			return truename;
		}

		public void setTruename(String truename) {
			this.truename = truename;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getMemer_thumb() {
			return memer_thumb;
		}

		public void setMemer_thumb(String memer_thumb) {
			this.memer_thumb = memer_thumb;
		}
	}
}
