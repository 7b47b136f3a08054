/*
 * Shows one homework item's detail page in a WebView and offers voice playback when the server
 * supplies audio. init reads the "id" extra, builds the detail URL and creates a static handler.
 * It then starts the audio lookup and loads the page. Tapping the voice control hands soundPath to
 * SoundService and starts a speaking animation; a message with what == 11 on animHandle stops the
 * animation and restores the static icon.
 */
package com.landerex.parents.activity.attention;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatVoiceActivity;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.http.HttpManage;
import com.landerex.parents.http.entity.HomeworkVoiceEntity;
import com.landerex.parents.service.SoundService;
import com.landerex.parents.utils.ConfigUtils;

/**
 * 作业详情
 */
public class HomeworkDetailsActivity extends BaseAppCompatVoiceActivity {

    @Bind(R.id.homework_details_webview)
    WebView webView;

    @Bind(R.id.homework_details_progressBar)
    ProgressBar progressBar;

    String id;
    /**
     * Public and static, so other code can reach it without the activity; each run of init
     * replaces it. Its callback returns false, so the message is not marked as fully handled.
     */
    public static Handler animHandle;// 消息处理

    public AnimationDrawable lanimationDrawable;// 语音动画

    String url;

    String soundPath;

    @Override
    public int setLayoutView() {
        return R.layout.activity_homework_details;
    }

    @Override
    protected void initToolbar() {
        setToolText("作业详情", true, null);
        // The voice control stays hidden until getVoice finds non-empty audio.
        voiceLay.setVisibility(View.GONE);
    }

    @Override
    public void init() {
        this.id = getIntent().getStringExtra("id");
        // finish() does not leave init, so the steps below still run; when there is no id, url
        // stays null.
        if (id == null)
            finish();
        else
            this.url = ConfigUtils.baseurl + "index.php?d=android&c=task&m=detail_webpage&id=" + id;

        animHandle = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 11) {
                    if (lanimationDrawable != null)
                        lanimationDrawable.stop();
                    voiceImg.setImageResource(R.drawable.ic_sound);
                }
                return false;
            }
        });

        getVoice(id);
        getInfo();
    }

    @Override
    protected void onClickVoice() {
        super.onClickVoice();
        openSound();
    }

    private void getVoice(final String id) {
        if (NetUtil.isNetConnected(mContext)) {
            new AsyncTask<Void, Void, HomeworkVoiceEntity>() {
                @Override
                protected HomeworkVoiceEntity doInBackground(Void... params) {
                    return HttpManage.getVoice(id);
                }

                @Override
                protected void onPostExecute(HomeworkVoiceEntity homeworkVoiceEntity) {
                    super.onPostExecute(homeworkVoiceEntity);
                    // A non-empty audio value reveals the control, shows the duration with an "s"
                    // suffix and records soundPath for playback.
                    if (!"".equals(homeworkVoiceEntity.getAudio())) {
                        voiceLay.setVisibility(View.VISIBLE);
                        voiceText.setText(homeworkVoiceEntity.getAudio_time() + "s");
                        soundPath = homeworkVoiceEntity.getAudio();

                        LogHelper.w(soundPath);
                    }
                }
            }.execute();
        }
    }

    private void openSound() {
        // soundPath stays null until getVoice gets audio, and is passed on as "filePath" as is.
        // 调用Service播放录好的语音
        Intent intent = new Intent(this, SoundService.class);
        intent.putExtra("filePath", soundPath);
        startService(intent);

        // Each tap loads a fresh AnimationDrawable and keeps it in lanimationDrawable so that
        // animHandle can stop it.
        lanimationDrawable = (AnimationDrawable) mContext
                .getResources().getDrawable(R.anim.talk_left);
        voiceImg.setImageDrawable(lanimationDrawable);
        lanimationDrawable.start();
    }

    void getInfo() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Links open inside this WebView; returning true tells WebView the navigation was
            // handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar shows at each page start and hides at each finish, including pages reached
            // by following links.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Replaces the failed page with inline HTML: a red error line, then the error
            // description and the failing URL.
            view.loadDataWithBaseURL(null, "<span style=\"color:#FF0000\">网页加载失败</span><br>" + description + "\t" + failingUrl, "text/html", "utf-8", null);
        }
    }
}
