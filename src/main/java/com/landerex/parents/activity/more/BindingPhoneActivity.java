/*
 * Lets a parent enter a phone number, sends it to the server with the stored user and school IDs,
 * and on success saves it locally and opens the main tab screen. init wires the submit button and
 * prepares the shake animation and preferences helper, and onResume refills the input from the
 * saved number. onClick routes a submit tap into post, which validates the number, shows a
 * reusable progress dialog and runs the request off the main thread. onPostExecute reads the reply
 * on the main thread and dismisses the dialog before anything else.
 */
package com.landerex.parents.activity.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import butterknife.Bind;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.activity.BaseAppCompatActivity;
import com.landerex.parents.activity.MainTabActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.SharePreferenceUtil;

import java.util.Map;

public class BindingPhoneActivity extends BaseAppCompatActivity implements View.OnClickListener {

    Intent intent;
    private Animation shake;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Endpoint that stores the phone number, built from the configured base URL when the activity
     * instance is constructed.
     */
    String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=tel_save";
    private ProgressDialog loadingDialog = null;

    @Bind(R.id.binding_phone)
    protected EditText phoneEdit;

    @Override
    public int setLayoutView() {
        return R.layout.binding_activity;
    }

    @Override
    protected void initToolbar() {
        setToolText("预留手机", false, null);
    }

    @Override
    public void init() {
        findViewById(R.id.binding_Submit).setOnClickListener(this);
        phoneEdit.setFocusableInTouchMode(true);
        // Loaded once here so that both post and the reply handler can shake the input for an
        // empty or rejected number.
        shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
        sharePreferenceUtil = new SharePreferenceUtil(mContext, ConfigUtils.appSharePreferenceName);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the saved number on every resume; a null value leaves whatever the input
        // already holds.
        sharePreferenceUtil = new SharePreferenceUtil(mContext, ConfigUtils.appSharePreferenceName);
        if (sharePreferenceUtil.getphone() != null) {
            phoneEdit.setText(sharePreferenceUtil.getphone());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_Submit:
                // The input is trimmed first, so a value of only spaces reaches post as an empty
                // string and is rejected there.
                post(phoneEdit.getText().toString().trim());
                break;
            case R.id.head_action_backimage:
                finish();
                break;
            default:
                break;
        }
    }

    public void post(final String phoneNumber) {
        // With no network the method returns without any message or dialog.
        if (NetUtil.isNetConnected(mContext)) {
            if (phoneNumber.length() == 0) {
                ToastUtils.showShort(this, "手机号不能为空！");
                phoneEdit.startAnimation(shake);
            } else {
                // The dialog is built on the first submit and reused after that; back can cancel
                // it, but a touch outside cannot.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(this);
                    loadingDialog.setMessage(getResources().getString(
                            R.string.binding_message));
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }

                loadingDialog.show();

                new AsyncTask<Object, String, String>() {
                    protected String doInBackground(Object... params) {
                        RequestParams requestParams = new RequestParams();
                        // The request body carries uid, tel and schoolid, with uid and schoolid
                        // taken from the application's shared preferences helper.
                        requestParams.addBodyParameter("uid", MyApplication.getInstance().getSpUtil().getUid());
                        requestParams.addBodyParameter("tel", phoneNumber);
                        requestParams.addBodyParameter("schoolid", MyApplication.getInstance().getSpUtil().getSchoolID());
                        return HttpsUtils.httpPost(url, requestParams);
                    }

                    protected void onPostExecute(String result) {
                        loadingDialog.dismiss();
                        // A null reply and an empty reply both end in the same network-error
                        // toast.
                        if (result == null) {
                            ToastUtils.showShort(mContext, "网络错误,请稍候尝试!");
                        } else if (result.equals("")) {
                            ToastUtils.showShort(mContext, "网络错误 ,请稍候尝试!");
                        } else {
                            Map<String, String> data = Common.str2mapstr(result);
                            // A parsed reply containing error_code is a rejection: its error_msg
                            // is shown, or an empty toast if the server sent none, and the input
                            // shakes.
                            if (data.containsKey("error_code")) {
                                String s = "";
                                if (data.containsKey("error_msg")) {
                                    s = data.get("error_msg");
                                }
                                ToastUtils.showShort(mContext, s);
                                phoneEdit.startAnimation(shake);
                            } else if (!data.containsKey("id")) {
                                ToastUtils.showShort(mContext, "网络错误，请稍候再试！");
                            } else {
                                // The number is saved before navigating, so onResume shows it the
                                // next time this screen resumes.
                                sharePreferenceUtil.setphone(phoneNumber);
                                intent = new Intent(mContext, MainTabActivity.class);
                                startActivity(intent);
                                super.onPostExecute(result);
                            }
                        }

                    }
                }.execute();

            }
        }
    }
}
