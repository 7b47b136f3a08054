package com.landerex.parents.http.entity;

/**
 * 作业录音 (task/get_audio): the audio URL, "" when the task has none, and its length in seconds.
 */
public class HomeworkVoiceEntity {
	/**
	 * Check for "" before trying to play.
	 */
	private String audio;
	/**
	 * audio_time is text, so parse it before arithmetic.
	 */
	private String audio_time;

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudio_time() {
		return audio_time;
	}

	public void setAudio_time(String audio_time) {
		this.audio_time = audio_time;
	}
}
