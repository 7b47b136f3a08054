package com.landerex.parents.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import com.landerex.parents.adapter.TalkListAdapter;
import com.landerex.parents.adapter.TalkListGroupAdapter;
import com.landerex.parents.common.utils.LogHelper;

/**
 * Plays a chat voice message (extra "path": a file path or URL). Starting it with the path that
 * is playing stops it; another path replaces it. When playback ends the chat adapters' handlers
 * get message 0 (stop the sound animation) and the service stops.
 */
public class MediaService extends Service {

	public static final String PATH = "path";

	private MediaPlayer mPlayer;
	private String playingPath;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(PATH)) {
			String path = intent.getStringExtra(PATH);
			if (mPlayer != null && mPlayer.isPlaying() && path.equals(playingPath)) {
				finishPlaying();
			} else {
				play(path);
			}
		}
		return START_NOT_STICKY;
	}

	private void play(String path) {
		release();
		playingPath = path;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finishPlaying();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finishPlaying();
				return true;
			}
		});
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			LogHelper.w("play " + path + " failed: " + e);
			finishPlaying();
		}
	}

	private void finishPlaying() {
		release();
		stopAnimation(TalkListAdapter.leftHandler);
		stopAnimation(TalkListAdapter.rightHandler);
		stopAnimation(TalkListGroupAdapter.leftHandler);
		stopAnimation(TalkListGroupAdapter.rightHandler);
		stopSelf();
	}

	private void stopAnimation(Handler handler) {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		playingPath = null;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}
