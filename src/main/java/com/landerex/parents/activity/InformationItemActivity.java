/*
 * Shows one news item by loading the server's detail page for the "news_id" intent extra into a
 * WebView. A progress bar stays visible while a page loads. A failed load is replaced by an inline
 * error message. Back opens MainTabActivity with a marker extra.
 */
package com.landerex.parents.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.IntentUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.utils.ConfigUtils;

import java.util.Map;

/**
 * 新闻详情页
 *
 */
public class InformationItemActivity extends BaseAppCompatActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private LinearLayout loadLayout;
    private Map<String, String> map;
    private TextView title, time, content;


    /**
     * Base detail URL with no id; init appends the id taken from the intent extra.
     */
    private String url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=detail&id=";

    @Override
    public int setLayoutView() {
        return R.layout.newsdetial;
    }

    @Override
    protected void initToolbar() {
        setToolText("资讯详情", false, null);
    }

    /**
     * Called by the base activity; it reads "news_id", builds the URL and starts the WebView load.
     */
    @Override
    public void init() {
        String news_id = getIntent().getStringExtra("news_id");
        if (news_id != null) {
            url = ConfigUtils.baseurl + "index.php?d=android&c=news&m=detail&id="
                    + news_id;
            LogHelper.e("通知点击传值：" + news_id.toString());
        } else {
            // finish() only schedules the close, so the statements below still run.
            this.finish();
        }

        progressBar = (ProgressBar) findViewById(R.id.newsdetial_progressBar);
        webView = (WebView) findViewById(R.id.newsdetial_webview);
        webView.loadUrl(url);
        // Sets a client so link clicks, progress and errors are handled by MyWebViewClient.
        webView.setWebViewClient(new MyWebViewClient());
    }

    private void getdata() {
        if (NetUtil.isNetConnected(this)) {
            new AsyncTask<Void, Void, Map<String, String>>() {

                @Override
                protected Map<String, String> doInBackground(Void... params) {
                    map = Common.getDetail(url);
                    return map;
                }

                @Override
                protected void onPostExecute(Map<String, String> result) {
                    super.onPostExecute(result);
                    if (result != null && !result.isEmpty()) {
                        title.setText(result.get("title"));
                        time.setText("时间：" + result.get("addtime"));
                        content.setText(Html.fromHtml(result.get("content")));
                    }
                    loadLayout.setVisibility(View.GONE);
                }
            }.execute();
        }
    }


    /**
     * Keeps all navigation inside this WebView and drives the progress bar and error display.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true stops links from opening outside the app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Shown at every page start, including redirects and followed links.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden once the page, or the error page, has finished.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Replaces the failed page with a red "page load failed" line followed by the error
            // description and the failing URL.
            view.loadDataWithBaseURL(
                    null,
                    "<span style=\"color:#FF0000\">网页加载失败</span><br>"
                            + description + "\t" + failingUrl, "text/html",
                    "utf-8", null);
        }

    }

    /**
     * Back does not simply finish. It opens MainTabActivity with extra "InformationItemActivity"
     * set to "1", and menu presses are consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                result = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                IntentUtils.startActivityForString(this, MainTabActivity.class, "InformationItemActivity", "1");
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
