/*
 * Lets the user edit a personal signature. init fills the text box from the SIGN extra, and the
 * toolbar's submit item checks the input and calls saveSign. saveSign sends a background POST with
 * the uid and the trimmed text. On success it stores the signature again, shows a toast and
 * returns the text to the caller with RESULT_OK before finishing; on failure only a toast appears.
 */
package com.landerex.parents.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.MyJsonUtils;

public class UserSignSettingActivity extends BaseAppCompatActivity {

    @Bind(R.id.usersignsetting_content)
    protected EditText editText;

    /**
     * Intent extra key that the caller uses to pass in the current signature; the result intent
     * uses the same literal "sign".
     */
    public static final String SIGN = "sign";

    String signStr;

    @Override
    public int setLayoutView() {
        return R.layout.activity_user_sign;
    }

    @Override
    protected void initToolbar() {
        setToolText("修改个性签名", true, "提交");
    }

    @Override
    public void init() {
        signStr = getIntent().getStringExtra(SIGN);

        editText.setText(signStr);
    }

    @Override
    protected void onClickMenu() {
        super.onClickMenu();
        // Emptiness is checked on the untrimmed text, so input made only of spaces passes here and
        // is sent as an empty string after trim.
        if (editText.getText().toString().isEmpty()) {
            ToastUtils.showShort(this, "内容不能为空");
        } else {
            saveSign();
        }
    }

    private void saveSign() {

        // With no connection nothing happens: no toast, no local save and no request.
        if (NetUtil.isNetConnected(this)) {
            final String signStr = editText.getText().toString().trim();
            // The trimmed text is stored locally as the signature before the request is sent,
            // whatever the outcome.
            MyApplication.getInstance().getSpUtil().setSign(signStr);

            new AsyncTask<Object, Object, String>() {

                @Override
                protected String doInBackground(Object... params) {
                    String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=sign_save";
                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
                    requestParams.addBodyParameter("sign", signStr);
                    return HttpsUtils.httpPost(url, requestParams);
                }

                @Override
                protected void onPostExecute(String result) {
                    LogHelper.e(result);
                    // On success, both the stored value and the returned extra read the text box
                    // again at this point, not the trimmed signStr that was sent.
                    if (MyJsonUtils.isPostSuccess(result)) {
                        MyApplication.getInstance().getSpUtil().setSign(editText.getText().toString());
                        ToastUtils.showShort(UserSignSettingActivity.this, "修改成功！");
                        Intent intent = new Intent();
                        intent.putExtra("sign", editText.getText().toString());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.showShort(UserSignSettingActivity.this, "修改失败！");
                    }
                }
            }.execute();
        }
    }
}
