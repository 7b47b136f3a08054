/*
 * Holds one course-schedule item as nine String fields, each with a plain setter and getter and no
 * checks, so any field stays null until it is set; toString lists every field in declaration
 * order.
 */
package com.landerex.parents.http.entity;

/**
    * 课程表item对象
    */
public class CourseEntity {
	
		/**
		 * Setter and getter names copy the field names, underscores included, so member_thumb is
		 * reached through setMember_thumb and getMember_thumb.
		 */
		private String uid;
		private String truename;
		private String week;
		private String member_thumb;
		private String section;
		private String tel;
		private String id;
		private String title;
		private String tips;
		
		public void setUid(String uid) {
			this.uid = uid;
		}
		public void setTruename(String truename) {
			this.truename = truename;
		}
		public void setWeek(String week) {
			this.week = week;
		}
		public void setMember_thumb(String member_thumb) {
			this.member_thumb = member_thumb;
		}
		public void setSection(String section) {
			this.section = section;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setTips(String tips) {
			this.tips = tips;
		}
		public String getUid() {
			return uid;
		}
		public String getTruename() {
			return truename;
		}
		public String getWeek() {
			return week;
		}
		public String getMember_thumb() {
			return member_thumb;
		}
		public String getSection() {
			return section;
		}
		public String getTel() {
			return tel;
		}
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getTips() {
			return tips;
		}
		/**
		 * Wraps each value in single quotes; a null field prints as 'null', so the output cannot
		 * tell a null apart from the text null.
		 */
		@Override
		public String toString() {
			return "CourseEntity{" +
					"uid='" + uid + '\'' +
					", truename='" + truename + '\'' +
					", week='" + week + '\'' +
					", member_thumb='" + member_thumb + '\'' +
					", section='" + section + '\'' +
					", tel='" + tel + '\'' +
					", id='" + id + '\'' +
					", title='" + title + '\'' +
					", tips='" + tips + '\'' +
					'}';
		}
}
