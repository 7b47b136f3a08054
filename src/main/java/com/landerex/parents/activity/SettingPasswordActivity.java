/*
 * Changes the user's password through a form with the old password, the new one and a
 * confirmation. Local checks must all pass before the request is sent. A background task then
 * posts uid, the old password and the new one to the server. On success the saved-password flag is
 * cleared and the screen closes with a slide-down animation.
 */
package com.landerex.parents.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.MyJsonUtils;

/**
 * 修改密码
 */
public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button submitBT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.change_password);
        // Runs after setContentView so the header views it looks up already exist.
        initHeadActionBoth();
    }


    @Override
    public void initHeadActionBoth() {
        super.initHeadActionBoth();
        head_action_both_title.setText("修改密码");
        // The header's right-hand view acts as the submit button.
        submitBT = (Button) findViewById(R.id.head_action_both_rightimage);
        submitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.head_action_both_rightimage:
                updatePassword();
                break;
        }
    }

    /**
     * Created on the first submit and reused afterwards.
     */
    private ProgressDialog loadingDialog = null;
    private void updatePassword() {
        final EditText oldPasswordText = (EditText) findViewById(R.id.oldPasswordText);
        // Checks run in order and stop at the first failure: each field must be non-empty, then
        // the new password and its confirmation must match, then the new one must differ from the
        // old.
        if ("".equals(oldPasswordText.getText().toString())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        final EditText newPasswordText = (EditText) findViewById(R.id.newPasswordText);
        if ("".equals(newPasswordText.getText().toString())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        final EditText newPasswordText2 = (EditText) findViewById(R.id.newPasswordText2);
        if ("".equals(newPasswordText2.getText().toString())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, "abc1" against "abc2" stops here and nothing is sent.
        if (!newPasswordText.getText().toString().equals(newPasswordText2.getText().toString())) {
            Toast.makeText(this, "新密码与确认密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // This compares only with what was typed as the old password; the server still checks
        // whether it is correct.
        if (oldPasswordText.getText().toString().equals(newPasswordText.getText().toString())) {
            Toast.makeText(this, "新密码与输入的旧密码一致，无需修改", Toast.LENGTH_SHORT).show();
            return;
        }
        // 提交修改
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("修改中...");
            // Not cancelable, so the dialog cannot be dismissed while the request runs;
            // onPostExecute dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String pathString = ConfigUtils.baseurl + "index.php?d=android&c=member&m=password_save";
                String uid = MyApplication.getInstance().getSpUtil().getUid();
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("uid", uid);
                // The EditTexts are read on the background thread and are final so this anonymous
                // task can reach them.
                requestParams.addBodyParameter("old_password", oldPasswordText.getText().toString());
                requestParams.addBodyParameter("new_password", newPasswordText.getText().toString());
                // Returns the raw response text, which onPostExecute hands to
                // MyJsonUtils.isPostSuccess.
                return HttpsUtils.httpPost(pathString, requestParams);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                loadingDialog.dismiss();
                // The full response is logged at error level.
                LogHelper.e("result" + result);
                if (MyJsonUtils.isPostSuccess(result)) {
                    ToastUtils.showShort(SettingPasswordActivity.this, "密码修改成功！");
                    // Clears the saved-password flag in the preferences helper after a successful
                    // change.
                    MyApplication.getInstance().getSpUtil().setSavePassword(false);
                    finish();
                    // Called right after finish() so the closing transition uses the push-down
                    // animations.
                    overridePendingTransition(R.anim.activity_push_down_in, R.anim.activity_push_down_out);
                } else {
                    // Every non-success result, whatever its cause, shows this same message, and
                    // the form stays open.
                    ToastUtils.showShort(SettingPasswordActivity.this, "原密码不正确，密码修改失败！");
                }
            }
        }.execute();
    }
}
