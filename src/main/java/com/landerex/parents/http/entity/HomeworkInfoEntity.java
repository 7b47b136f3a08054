/*
 * Holds one homework detail as String fields plus a list of nested picture entries, each reached
 * only through plain setters and getters with no checks. ThumbsEntity wraps a single path string,
 * and the outer object keeps those entries in thumbs.
 */
package com.landerex.parents.http.entity;

import java.util.List;

/**
    * 作业详情
    */
public class HomeworkInfoEntity {
		private String truename;
		private String thumb;
		private String title;
		/**
		 * Audio_time is kept as a String like every other scalar here, so any numeric use needs
		 * parsing by the caller.
		 */
		private String audio_time;
		private String studentid;
		private String uid;
		private String member_thumb;
		private String classname;
		private String addtime;
		private String schoolid;
		private String id;
		private String audio;
		private String typename;
		private String status;
		private String pubdate;
		/**
		 * Stays null until setThumbs runs, so readers of getThumbs must handle a null list as well
		 * as an empty one.
		 */
		private List<ThumbsEntity> thumbs;

		/**
		 * Declared static, so a ThumbsEntity can be created without an outer HomeworkInfoEntity
		 * instance.
		 */
		public static class ThumbsEntity {
				private String path;

				public void setPath(String path) {
					this.path = path;
				}

				public String getPath() {
					return path;
				}
		}

		public void setTruename(String truename) {
			this.truename = truename;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setAudio_time(String audio_time) {
			this.audio_time = audio_time;
		}

		public void setStudentid(String studentid) {
			this.studentid = studentid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setMember_thumb(String member_thumb) {
			this.member_thumb = member_thumb;
		}

		public void setClassname(String classname) {
			this.classname = classname;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public void setSchoolid(String schoolid) {
			this.schoolid = schoolid;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setAudio(String audio) {
			this.audio = audio;
		}

		public void setTypename(String typename) {
			this.typename = typename;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setPubdate(String pubdate) {
			this.pubdate = pubdate;
		}

		/**
		 * Stores the caller's list reference itself, so later changes to that list show up through
		 * getThumbs, and the reverse.
		 */
		public void setThumbs(List<ThumbsEntity> thumbs) {
			this.thumbs = thumbs;
		}

		public String getTruename() {
			return truename;
		}

		public String getThumb() {
			return thumb;
		}

		public String getTitle() {
			return title;
		}

		public String getAudio_time() {
			return audio_time;
		}

		public String getStudentid() {
			return studentid;
		}

		public String getUid() {
			return uid;
		}

		public String getMember_thumb() {
			return member_thumb;
		}

		public String getClassname() {
			return classname;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getSchoolid() {
			return schoolid;
		}

		public String getId() {
			return id;
		}

		public String getAudio() {
			return audio;
		}

		public String getTypename() {
			return typename;
		}

		public String getStatus() {
			return status;
		}

		public String getPubdate() {
			return pubdate;
		}

		public List<ThumbsEntity> getThumbs() {
			return thumbs;
		}
}
