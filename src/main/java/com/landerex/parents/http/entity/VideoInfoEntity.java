/*
 * Holds the seven strings of one detail reply, stored and returned unchanged.
 */
package com.landerex.parents.http.entity;

/**
 * 视频详情 (video/detail); catid 1, 2, 3 are 语文, 数学, 英语.
 */
public class VideoInfoEntity {
	/**
	 * Time as unparsed text.
	 */
	private String addtime;
	/**
	 * Kept as a String, so matching it to a subject compares text: "1" and "01" differ.
	 */
	private String catid;
	/**
	 * Stored as given, with no trimming or escaping.
	 */
	private String content;
	private String name;
	private String title;
	private String video;
	/**
	 * Length as received, as text; no unit or format is checked here.
	 */
	private String video_time;

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getVideo_time() {
		return video_time;
	}

	public void setVideo_time(String video_time) {
		this.video_time = video_time;
	}
}
