// Stand-in for Vitamio's VideoView: no decoding and no surface. It runs the player's state machine:
// setVideoURI opens the stream, which is reported prepared (and, taken as buffered at once, its
// buffering start, 100% and end) on the main looper; start/pause/seekTo act on the player. The
// MediaController is shown over the view and toggled by a tap.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private Uri uri;
    private MediaPlayer player;
    private boolean prepared;
    private boolean startWhenPrepared;
    private long seekWhenPrepared;
    private MediaController mediaController;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = 0;
        startWhenPrepared = false;
        openVideo();
    }

    private void openVideo() {
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        prepared = false;
        attachMediaController();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (player != mp || uri == null) return;
                prepared = true;
                if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
                if (mediaController != null) mediaController.setEnabled(true);
                if (seekWhenPrepared != 0) mp.seekTo(seekWhenPrepared);
                if (startWhenPrepared) mp.start();
                if (mediaController != null) mediaController.show();
                if (onInfoListener != null) onInfoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(mp, 100);
                if (onInfoListener != null) onInfoListener.onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        });
    }

    public void setMediaController(MediaController controller) {
        if (mediaController != null) mediaController.hide();
        mediaController = controller;
        attachMediaController();
    }

    /** Puts the controller over this view once both a player and a controller exist. */
    private void attachMediaController() {
        if (player == null || mediaController == null) return;
        mediaController.setMediaPlayer(this);
        if (mediaController.getParent() == null) {
            addView(mediaController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mediaController.setEnabled(prepared);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (prepared && mediaController != null && ev.getAction() == MotionEvent.ACTION_UP) {
            if (mediaController.isShowing()) mediaController.hide();
            else mediaController.show();
        }
        return prepared && mediaController != null || super.onTouchEvent(ev);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBufferingUpdateListener = l;
    }

    @Override
    public void start() {
        if (prepared) player.start();
        startWhenPrepared = true;
    }

    @Override
    public void pause() {
        if (prepared) player.pause();
        startWhenPrepared = false;
    }

    /**
     * Vitamio reopens a stream whose surface was lost. This player has no surface and outlives
     * pause, so it stays as pause and seekTo left it.
     */
    public void resume() {
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(long msec) {
        if (prepared) player.seekTo(msec);
        else seekWhenPrepared = msec;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : seekWhenPrepared;
    }
}
