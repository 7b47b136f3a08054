/*
 * Plays the audio file named by the "filePath" extra. A start carrying the path that is already
 * playing stops it, and a different path switches to the new file. Loading and starting run in
 * MySoundTask on a background thread, and the end of a track stops the service. onDestroy then
 * releases the player and tells whichever homework screen has a handler to stop its animation.
 */
package com.landerex.parents.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.landerex.parents.activity.HomeworkItemActivity;
import com.landerex.parents.activity.attention.HomeworkDetailsActivity;
import com.landerex.parents.common.utils.LogHelper;

/**
 * 
 * 如果正在播放的声音的路径 与 新的播放路径一样  则是停止声音播放
 */
public class SoundService extends Service {

	public static final String PATH = "filePath";

	private String sound_path;

	MediaPlayer mPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without the extra only forgets the current path; it does not stop the playback.
		if (intent != null && intent.hasExtra(PATH)) {

			// Created lazily because stop() releases the player and nulls it.
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}

			String sound_path_temp = intent.getStringExtra(PATH);

			if (mPlayer.isPlaying()) {
				// sound_path holds the path of the current playback, so an equal path acts as a
				// toggle off.
				if (sound_path.equals(sound_path_temp)) {
					stop();
				} else {
					sound_path = sound_path_temp;
					mPlayer.stop();
					openSound();
				}
			} else {
				sound_path = sound_path_temp;
				openSound();
			}
		} else {
			sound_path = null;
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		stop();
		stopAnimation();
		LogHelper.i("onDestroy");
		super.onDestroy();
	}

	/**
	 * The task is started first and the listener is attached afterwards on the main thread, while
	 * preparation may still be running.
	 */
	private void openSound() {
		new MySoundTask().execute();

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Ending the service on completion leads to onDestroy, which stops the screen
				// animation.
				stopSelf();
			}
		});
	}

	/**
	 * Releases only while playing; a paused or finished player is kept until the next start.
	 */
	public void stop() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}

	}

	/**
	 * 停止动画
	 */
	private void stopAnimation() {
		
		// Message 11 goes to the item screen's handler if it has one, otherwise to the details
		// screen's handler.
		if (HomeworkItemActivity.animHandle != null) {// 作业项目
			HomeworkItemActivity.animHandle.sendEmptyMessage(11);
		} else if (HomeworkDetailsActivity.animHandle != null) {// 作业详情
			HomeworkDetailsActivity.animHandle.sendEmptyMessage(11);
		}
	}

	class MySoundTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (sound_path != null) {

					// reset lets a player that already played accept a new source. prepare blocks,
					// which is why this runs in doInBackground. Failures are only logged.
					mPlayer.reset();
					mPlayer.setDataSource(sound_path);
					mPlayer.prepare();
					mPlayer.start();

				}
			} catch (Exception exception) {
				Log.v("MusicService", "MusicServiceError");
			}
			return null;
		}
	}

}
