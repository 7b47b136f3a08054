/*
 * Shows the school's introduction page in a WebView, addressed by the school ID held in shared
 * preferences. init builds the page address and loads it. MyWebViewClient keeps following links
 * inside the same view and swaps in a red failure notice when loading fails.
 */
package com.landerex.parents.activity.more;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.http.HttpManage;
import com.landerex.parents.http.entity.InfoSchoolEntity;
import com.landerex.parents.utils.ConfigUtils;

public class InfoSchoolActivity extends BaseAppCompatActivity {
    @Bind(R.id.info_school_webview)
    protected WebView webView;

    @Override
    public int setLayoutView() {
        return R.layout.activity_info_school;
    }

    @Override
    protected void initToolbar() {
        setToolText("学校简介", false, null);
    }

    @Override
    public void init() {
        String schoolID = MyApplication.getInstance().getSpUtil().getSchoolID();
        String url = ConfigUtils.baseurl + "index.php?d=android&c=school&m=get_content&id="+schoolID;
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());
    }

     /**
      * Fetches the school entity through HttpManage.getInfoSchool in the background and logs its
      * message as a warning.
      */
     private void getInfo() {
        new AsyncTask<Void, Void, InfoSchoolEntity>() {
            @Override
            protected InfoSchoolEntity doInBackground(Void... params) {
                return HttpManage.getInfoSchool();
            }

            @Override
            protected void onPostExecute(InfoSchoolEntity infoSchoolEntity) {
                super.onPostExecute(infoSchoolEntity);
                LogHelper.w(infoSchoolEntity.getMsg());
            }
        }.execute();
    }


    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // 断网或者网络连接超时
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the failed page with inline HTML: a red failure notice, then a line with
            // the error description and the failing URL separated by a tab.
            view.loadDataWithBaseURL(null, "<span style=\"color:#FF0000\">网页加载失败</span>" + "<br>"
                    + description + "\t" + failingUrl, "text/html", "utf-8", null);
        }
    }

}
