// Stand-in for Vitamio's MediaPlayer: decodes nothing. It keeps the playback state (playing or
// paused, position, speed): while playing, the position advances with the clock at the set speed.
package io.vov.vitamio;

import android.os.SystemClock;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    /** extra is the download rate in kb/s. */
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private long position;
    private long startedAt = -1;
    private float speed = 1.0f;

    public void start() {
        if (!isPlaying()) startedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public void seekTo(long msec) {
        position = msec;
        if (isPlaying()) startedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        if (!isPlaying()) return position;
        return position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
    }

    public void setPlaybackSpeed(float speed) {
        seekTo(getCurrentPosition());
        this.speed = speed;
    }
}
