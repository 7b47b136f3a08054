/*
 * Displays one learning article as a web page. init installs a WebViewClient that shows the
 * progress bar while a page loads and hides it when loading finishes, then loads the server's
 * detail URL built from the "news_id" extra.
 */
package com.landerex.parents.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.edu.pub.parents.R;
import com.landerex.parents.utils.ConfigUtils;

/**
 * 学习详情: the article with the id in the extra "news_id", as the news/detail page.
 */
public class LearningInfoActivity extends BaseAppCompatActivity {
    private ProgressBar progressBar;

    @Override
    public int setLayoutView() {
        return R.layout.activity_learning_info;
    }

    @Override
    protected void initToolbar() {
        setToolText("学习详情", false, null);
    }

    @Override
    public void init() {
        progressBar = (ProgressBar) findViewById(R.id.learning_info_progressbar);
        WebView webView = (WebView) findViewById(R.id.learning_info_webview);
        // Setting a client also keeps link navigation inside this WebView instead of handing links
        // to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // A missing extra is concatenated as the text "null".
        webView.loadUrl(ConfigUtils.baseurl + "index.php?d=android&c=news&m=detail&id="
                + getIntent().getStringExtra("news_id"));
    }
}
