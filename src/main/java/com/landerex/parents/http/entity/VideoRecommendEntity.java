/*
 * Groups one list of recommended videos in recommendList, whose items are the inner Recommend
 * class with seven strings each.
 */
package com.landerex.parents.http.entity;

import java.util.List;

/**
 * 推荐 list of one grade (one inner array of video/home_list); each item is a Recommend.
 */
public class VideoRecommendEntity {
	private List<Recommend> recommendList;

	/**
	 * Returns the stored list itself, null if never set, so callers must check before iterating.
	 */
	public List<Recommend> getRecommendList() {
		return recommendList;
	}

	/**
	 * Keeps the caller's list, not a copy, so later changes to that list show through here.
	 */
	public void setRecommendList(List<Recommend> recommendList) {
		this.recommendList = recommendList;
	}

	/**
	 * One recommended video. Not static: HttpManage creates it through entity.new Recommend().
	 */
	public class Recommend {
		/**
		 * Each Recommend holds a hidden reference to its outer entity, keeping that entity
		 * reachable while the item is.
		 */
		private String id;
		private String title;
		private String grade;
		private String thumb;
		private String video;
		private String addtime;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getGrade() {
			return grade;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getVideo() {
			return video;
		}

		public void setVideo(String video) {
			this.video = video;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
