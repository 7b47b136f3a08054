/*
 * Feedback screen whose toolbar shows a "提交" menu. Pressing it with empty text shows a toast.
 * Otherwise sendOption, when online, posts the uid, the trimmed text as "title" and the school id
 * to the feedback_save endpoint on a background thread. A successful reply closes the screen, and
 * any other reply shows a failure toast.
 */
package com.landerex.parents.activity;

import android.os.AsyncTask;
import android.widget.EditText;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.MyJsonUtils;
import com.landerex.parents.utils.SharePreferenceUtil;

/**
 * 意见反馈
 */
public class HelpSendActivity extends BaseAppCompatActivity {
    @Bind(R.id.help_send_content)
    protected EditText editText;

    @Override
    public int setLayoutView() {
        return R.layout.activity_help_send;
    }

    @Override
    protected void initToolbar() {
        setToolText("意见与反馈", true,"提交");
    }

    @Override
    public void init() {
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        // The check uses the untrimmed text, so input made only of spaces passes and is posted as
        // an empty title after trimming.
        if(editText.getText().toString().isEmpty()) {
            ToastUtils.showShort(this,"内容不能为空");
        }else
            sendOption();
    }

    private void sendOption(){
        if(NetUtil.isNetConnected(this)){
            SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this, ConfigUtils.appSharePreferenceName);
            // The untrimmed text is stored through setNick in the app's shared preferences before
            // the request is made.
            sharePreferenceUtil.setNick(editText.getText().toString());
            // The text is read on the UI thread and captured as final so the background task can
            // use it.
            final String content=editText.getText().toString().trim();
            new AsyncTask<Object,Object,String>(){

                @Override
                protected String doInBackground(Object... params) {
                    String requestUrl=ConfigUtils.baseurl+"index.php?d=android&c=api&m=feedback_save";
                    RequestParams requestParams=new RequestParams();
                    requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
                    requestParams.addBodyParameter("title",content);
                    requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
                    // The raw response string is handed to onPostExecute, where
                    // MyJsonUtils.isPostSuccess decides success.
                    return HttpsUtils.httpPost(requestUrl,requestParams);
                }
                @Override
                protected void onPostExecute(String result) {
                    if(MyJsonUtils.isPostSuccess(result)){
                        ToastUtils.showShort(HelpSendActivity.this,"提交成功,感谢您的参与！");
                        // The screen closes only on success, so after a failure the text stays for
                        // another try.
                        finish();
                    }else{
                        ToastUtils.showShort(HelpSendActivity.this,"提交失败！");
                    }
                }
            }.execute();
        }
    }
}
