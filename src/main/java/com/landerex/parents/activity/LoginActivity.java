package com.landerex.parents.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.db.Account;
import com.landerex.parents.db.AccountDB;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.JPushUtils;
import com.landerex.parents.utils.SharePreferenceUtil;
import com.landerex.parents.utils.XGPushUtils;

import java.util.Map;

/**
 * 登录: the first login, opened by FlashActivity when no login is saved. It is ALoginActivity's
 * screen (layout, header, fields, check_login request); on success it also writes the session,
 * keeps the login when "remember" is ticked, registers push and opens the tabs.
 */
public class LoginActivity extends ALoginActivity {
    private ProgressDialog loadingDialog = null;
    private Animation shake;

    @Override
    public void initHeadActionBar() {
        super.initHeadActionBar();
        remember = (CheckBox) findViewById(R.id.login_remember);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alogin_Submit:
                post();
                break;
        }
    }

    // 网络请求服务器
    @Override
    public void post() {
        if (NetUtil.isNetConnected(LoginActivity.this)) {
            if (username.getText().length() == 0) {
                ToastUtils.showShort(LoginActivity.this, "用户名不能为空！");
                username.startAnimation(shake);
            } else if (password.getText().length() == 0) {
                ToastUtils.showShort(LoginActivity.this, "密码不能为空！");
                password.startAnimation(shake);
            } else {
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(LoginActivity.this);
                    loadingDialog.setMessage(getResources().getString(R.string.login_message));
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(false);
                }
                loadingDialog.show();
                new AsyncTask<Object, String, String>() {
                    @Override
                    protected String doInBackground(Object... params) {
                        RequestParams requestParams = new RequestParams();
                        requestParams.addBodyParameter("username", username.getText().toString());
                        requestParams.addBodyParameter("password", password.getText().toString());
                        return HttpsUtils.httpPost(url, requestParams);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        loadingDialog.dismiss();
                        if (result == null) {
                            ToastUtils.showShort(LoginActivity.this, "网络错误,请稍候尝试!");
                        } else if (result.equals("")) {
                            ToastUtils.showShort(LoginActivity.this, "网络错误 ,请稍候尝试!");
                        } else {
                            Map<String, String> str2map = Common.str2mapstr(result);
                            //登录失败
                            if (str2map.containsKey("error_code")) {
                                ToastUtils.showShort(LoginActivity.this, "用户名或密码错误！");
                                password.startAnimation(shake);
                            } else if (!str2map.containsKey("id")) {
                                ToastUtils.showShort(LoginActivity.this, "网络错误，请稍候再试！");
                            } else {
                                saveAccount(str2map);
                                saveSession(str2map);
                                XGPushUtils.register();
                                JPushUtils.register();
                                startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
                                finish();
                            }
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Adds the account to the local account list (帐号管理) unless its username is there already.
     */
    private void saveAccount(Map<String, String> str2map) {
        AccountDB accountDB = new AccountDB(getApplicationContext());
        if (accountDB.isexist(str2map.get("username"))) {
            return;
        }
        Account account = new Account();
        account.setSchoolid(str2map.get("schoolid"));
        account.setBirthday(str2map.get("birthday"));
        account.setTruename(str2map.get("truename"));
        account.setStudentthumb(str2map.get("studentthumb"));
        account.setTel(str2map.get("tel"));
        account.setUserid(str2map.get("userid"));
        account.setStudentname(str2map.get("studentname"));
        account.setId(str2map.get("id"));
        account.setAddtime(str2map.get("addtime"));
        account.setUsername(str2map.get("username"));
        account.setLastlogintime(str2map.get("lastlogintime"));
        account.setGender(str2map.get("gender"));
        account.setCatid(str2map.get("catid"));
        account.setStudentgender(str2map.get("studentgender"));
        account.setFriendcount(str2map.get("friendcount"));
        account.setClassid(str2map.get("classid"));
        account.setStatus(str2map.get("status"));
        account.setNickname(str2map.get("nickname"));
        account.setClassname(str2map.get("classname"));
        account.setRelation(str2map.get("relation"));
        account.setSign(str2map.get("sign"));
        account.setContent(str2map.get("content"));
        account.setSchoolname(str2map.get("schoolname"));
        account.setAddress(str2map.get("address"));
        account.setEmail(str2map.get("email"));
        account.setStatus2(str2map.get("status2"));
        account.setCompany(str2map.get("company"));
        account.setLogincount(str2map.get("logincount"));
        account.setThumb(str2map.get("thumb"));
        account.setStudentid(str2map.get("studentid"));
        account.setClasstag(str2map.get("schoolid") + "_" + str2map.get("classid"));
        accountDB.insertAccount(account);
    }

    /**
     * Writes the session as FlashActivity.getUserInfo does, then the login options.
     */
    private void saveSession(Map<String, String> param) {
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this,
                ConfigUtils.appSharePreferenceName);
        sharePreferenceUtil.setSchoolID(param.get("schoolid"));
        sharePreferenceUtil.setSchoolName(param.get("schoolname"));
        sharePreferenceUtil.setClassNameID(param.get("classid"));
        sharePreferenceUtil.setClassTag(param.get("schoolid") + "_" + param.get("classid"));
        sharePreferenceUtil.setphone(param.get("tel"));
        sharePreferenceUtil.setUid(param.get("id"));
        sharePreferenceUtil.setUserName(param.get("username"));
        sharePreferenceUtil.setNick(param.get("nickname"));
        sharePreferenceUtil.setTrueName(param.get("truename"));
        sharePreferenceUtil.setHeadIcon(param.get("thumb"));
        sharePreferenceUtil.setSign(param.get("sign"));
        // 学生信息
        sharePreferenceUtil.setStudentId(param.get("studentid"));
        sharePreferenceUtil.setStudentName(param.get("studentname"));
        sharePreferenceUtil.setStudentIcon(param.get("studentthumb"));
        sharePreferenceUtil.setClassName(param.get("classname"));
        // Without "remember" FlashActivity opens this screen again on the next start.
        sharePreferenceUtil.setSavePassword(remember.isChecked());
        // AttentionActivity asks once for a phone to bind.
        sharePreferenceUtil.setbinding(true);
    }
}
