/*
 * Holds a banner item's id, thumb, title and video; it matches VideoCourseEntity minus name but is
 * a separate class, so neither can stand in for the other.
 */
package com.landerex.parents.http.entity;

/**
 * 推荐 banner item (video/home_top4).
 */
public class VideoHomeEntity {
	private String id;
	private String thumb;
	private String title;
	private String video;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
