/*
 * Plays one online course video with Vitamio and shows its details next to the player. init reads
 * the video id from the launching intent, and getVideoInfo fetches the detail JSON for it. On
 * success the text views are filled, and initData points the VideoView at the returned URL,
 * attaches a MediaController and registers this activity for info and buffering callbacks. onInfo
 * then drives the buffering overlay and starts playback, while the controller's screen button and
 * the back key switch between portrait with details and landscape fullscreen.
 */
package com.landerex.parents.activity.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.cookie.HttpCookie;
import com.landerex.parents.http.entity.VideoInfoEntity;
import com.landerex.parents.utils.ConfigUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 视频播放
 *
 */
public class VideoBufferActivity extends BaseAppCompatActivity implements
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
    @Bind(R.id.video_buffer_activity)
    protected VideoView mVideoView;
    @Bind(R.id.video_buffer_activity_probar)
    protected ProgressBar pb;
    @Bind(R.id.video_buffer_activity_download_rate)
    protected TextView downloadRateView;
    @Bind(R.id.video_buffer_activity_load_rate)
    protected TextView loadRateView;
    @Bind(R.id.video_buffer_activity_info_lay)
    ScrollView infoLay;
    @Bind(R.id.video_buffer_activity_title)
    TextView title_text;
    @Bind(R.id.video_buffer_activity_publictime_time)
    TextView publicTime_text;
    @Bind(R.id.video_buffer_activity_name)
    TextView name_text;
    @Bind(R.id.video_buffer_activity_type)
    TextView type_text;
    @Bind(R.id.video_buffer_activity_time)
    TextView time_text;
    @Bind(R.id.video_buffer_activity_info)
    TextView content_text;

    private Uri uri;
    private String path;
    /**
     * Created in initData before any player listener is registered, so onInfo, resetShow and the
     * fullscreen methods can rely on it. It stays null while no video path has loaded.
     */
    MediaController mc;

    /**
     * Player width and height that hiden saves before it enlarges the view, and that show
     * restores. Both stay 0 until hiden runs for the first time.
     */
    private int mWidth; //视频宽
    private int mHeight;//视频高

    /**
     * Set only when changeScreen enters landscape; onKeyDown checks it to turn the back key into
     * an exit from fullscreen.
     */
    boolean isFull = false; //是否为全屏

    boolean isFirst = true;

    String id = "";//视频id
    String link = "";

    /**
     * Playback position from getCurrentPosition, saved in onPause. It starts at 0, so the first
     * onResume seeks to the beginning.
     */
    long play_time = 0;

    public HashMap<String, String> listData;

    public int setLayoutView() {
        return R.layout.activity_video_buffer;
    }

    @Override
    protected void initToolbar() {
        setToolText("在线课程", false, null);
    }


    public void init() {
        // When the Vitamio native libraries are not ready, the method returns before reading any
        // extras, so no detail request is made.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        try {
            // getStringExtra returns null for a missing extra without throwing, so the catch
            // fallbacks only cover exceptions, not absent values.
            link = getIntent().getStringExtra("link");
        } catch (Exception e) {
            link = null;
        }

        try {
            id = getIntent().getStringExtra("id");
        } catch (Exception e) {
            id = "";
        }

        getVideoInfo(id);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mVideoView.seekTo(play_time);
        mVideoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
        play_time = mVideoView.getCurrentPosition();
    }

    void getVideoInfo(String id) {
        // Without a connection nothing is requested and nothing is shown to the user.
        if (!NetUtil.isNetConnected(this))
            return;
        // The id is appended unchanged to the GET query, e.g. id 42 gives "...&m=detail&id=42".
        String url = ConfigUtils.baseurl + "index.php?d=android&c=video&m=detail&id=" + id;

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(HttpCookie.getCookie());

        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            // A failed request is ignored: the detail views stay as laid out and no video is
            // loaded.
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //解析json
                String result = responseInfo.result;
                VideoInfoEntity vEntity;
                // A parse exception is logged and handled like a null entity, so malformed JSON
                // and a missing video both end in the "video does not exist" toast.
                try {
                    Gson gson = new Gson();
                    vEntity = gson.fromJson(result, VideoInfoEntity.class);
                } catch (Exception e) {
                    vEntity = null;
                    LogHelper.e("json解析出错");
                }
                //视频存在
                if (vEntity != null) {
                    title_text.setText(vEntity.getTitle());
                    publicTime_text.setText(vEntity.getAddtime());
                    name_text.setText(vEntity.getName());
                    time_text.setText(vEntity.getVideo_time());
                    content_text.setText(vEntity.getContent());
                    path = vEntity.getVideo();
                    String type =vEntity.getCatid();
                    // Category codes map to subject names: "1" Chinese, "2" math, "3" English.
                    // Anything else shows "other", including a null catid, because equals is
                    // called on the literal.
                    if("1".equals(type)){
                        type_text.setText("语文");
                    } else if ("2".equals(type)){
                        type_text.setText("数学");
                    } else if ("3".equals(type)) {
                        type_text.setText("英语");
                    }else{
                        type_text.setText("其它");
                    }

                    initData();
                } else {
                    ToastUtils.showShort(VideoBufferActivity.this, "视频不存在");
                }
            }
        });
    }

    void initData() {
        // A null or empty video URL shows a "no video yet" toast and leaves the player without a
        // source, controller or listeners.
        if (path == null || path.equals("")) {
            Toast.makeText(this, "暂无视频", Toast.LENGTH_LONG).show();
        } else {
            uri = Uri.parse(path);
            mVideoView.setVideoURI(uri);
            // Playback is not started here; onInfo starts it when Vitamio reports the end of
            // buffering.
            mVideoView.pause();
            mc = new MediaController(this);

            //全屏半屏监听
            mc.setScreenListener(new MediaController.ScreenListener() {
                @Override
                public void change() {

                    changeScreen();
                }
            });

            mVideoView.setMediaController(mc);
            mVideoView.requestFocus();


            // Registered after mc is assigned, so the onInfo path through resetShow never meets a
            // null controller.
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnBufferingUpdateListener(this);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setPlaybackSpeed(1.0f);
                }
            });
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Shows Vitamio's buffering percentage, e.g. 45 becomes "45%".
        loadRateView.setText(percent + "%");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // On buffering start, resetShow gets its one chance to re-show the controller. If the
            // video was playing, it is paused and the spinner and both rate labels appear, blank
            // until new values arrive.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                resetShow();
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    pb.setVisibility(View.VISIBLE);
                    downloadRateView.setText("");
                    loadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                    loadRateView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // This is also what first starts playback after initData. It hides the overlay
                // shown at buffering start.
                mVideoView.start();
                pb.setVisibility(View.GONE);
                downloadRateView.setVisibility(View.GONE);
                loadRateView.setVisibility(View.GONE);
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra carries the download rate, e.g. 120 is shown as "120kb/s  ".
                downloadRateView.setText(extra + "kb/s" + "  ");
                break;
        }
        return true;
    }

    //因为一开始会马上消失，所以开始时重新显示一次
    void resetShow() {
        // Acts only on the first call made while the controller is visible. It hides the
        // controller and posts a show 200 ms later on a Handler tied to the calling thread's
        // looper.
        if (isFirst && mc.isShowing()) {
            isFirst = false;
            mc.hide();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mc.show();
                }
            }, 200);
        }


    }

    void changeScreen() {
        // Portrait switches to landscape fullscreen and sets isFull; any other orientation returns
        // to portrait with the details layout.
        if (isScreenOriatationPortrait(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
            hiden();
            isFull = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
            show();
        }
    }

    public boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    void hiden() {
        infoLay.setVisibility(View.GONE);
        //全屏
        full(true);
        mc.show(3000);
        //去除应用栏
        toolbar.setVisibility(View.GONE);
        //获得窗口的宽度
        Display display = getWindowManager().getDefaultDisplay();
        // Display size in pixels at call time is still the portrait size, since the orientation
        // request applies later: the longer side becomes the landscape width.
        int width = Math.max(display.getWidth(), display.getHeight());
        int height = Math.min(display.getWidth(), display.getHeight());
        // Saves the current size before overwriting it, so that show can restore it. For example,
        // on a 1080x1920 portrait display the view becomes 1920 wide and 1080 high.
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        mWidth = layoutParams.width;
        mHeight = layoutParams.height;
        layoutParams.width = width;
        layoutParams.height = height;
        mVideoView.setLayoutParams(layoutParams);
        // Switches the controller's screen button to the half-screen icon, since the next tap
        // leads back to portrait.
        mc.screenImg.setImageResource(io.vov.vitamio.R.drawable.half_normal_btn);

    }

    void show() {
        full(false);
        mc.show(3000);
        toolbar.setVisibility(View.VISIBLE);
        infoLay.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
        mVideoView.setLayoutParams(layoutParams);
        mc.screenImg.setImageResource(io.vov.vitamio.R.drawable.full_normal_btn);
    }

    private void full(boolean enable) {
        if (enable) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // With mask FLAG_FULLSCREEN only that bit changes. FLAG_FORCE_NOT_FULLSCREEN lies
            // outside the mask, so this call clears the fullscreen bit without setting the force
            // flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 通过反射调用VideoView的attachMediaController方法
     */
    private void initVideoView() {
        try {
            Method method = mVideoView.getClass().getDeclaredMethod("attachMediaController");
            method.setAccessible(true);
            method.invoke(mVideoView);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    //全屏时拦截返回键，退出全屏
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In fullscreen the back key leaves fullscreen instead. super.onKeyDown is skipped, so
            // the default back handling that would close the activity does not run.
            if (isFull) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                show();
                isFull = false;
                return false;
            } else
                return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
