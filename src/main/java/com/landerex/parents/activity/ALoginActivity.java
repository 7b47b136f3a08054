/*
 * Handles a login form that adds another account to the local account table. A submit click first
 * checks whether the trimmed username is already stored. post then validates the fields in order:
 * empty username, empty password, known account. On the first failure it shows a toast and shakes
 * a field. Otherwise an AsyncTask posts the credentials to the login URL and parses the reply into
 * a map; on success saveAccount stores it, and loggedIn registers push, returns RESULT_OK and
 * closes the screen. initHeadActionBar looks up both EditTexts and the shake animation, so every
 * handler relies on onCreate having run.
 */
package com.landerex.parents.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.edu.pub.parents.R;
import com.lidroid.xutils.http.RequestParams;
import com.landerex.parents.activity.more.AddUserActivity;
import com.landerex.parents.common.utils.Common;
import com.landerex.parents.common.utils.HttpsUtils;
import com.landerex.parents.common.utils.LogHelper;
import com.landerex.parents.common.utils.NetUtil;
import com.landerex.parents.common.utils.ToastUtils;
import com.landerex.parents.db.Account;
import com.landerex.parents.db.AccountDB;
import com.landerex.parents.utils.ConfigUtils;
import com.landerex.parents.utils.XGPushUtils;

import java.util.Map;

/**
 * Login screen: validates input, posts credentials, stores the returned account locally and returns
 * to the add-user screen.
 */
public class ALoginActivity extends BaseActivity implements View.OnClickListener {
    EditText username;
    EditText password;
    CheckBox remember;
    /**
     * Built once per instance from ConfigUtils.baseurl; the query string selects the login check,
     * and the credentials travel in the POST body, not the URL.
     */
    String url = ConfigUtils.baseurl + "index.php?d=android&c=member&m=check_login&catid=1";
    private AccountDB mSQLiteDataBase;

    /**
     * Set on each submit click just before post runs, so post can refuse a username already in the
     * local table without any network call.
     */
    private boolean accountExists;
    private AccountDB accountDB;
    Intent intent;
    /**
     * Created lazily on the first valid submit and reused afterwards; onPostExecute dismisses it
     * whatever the reply.
     */
    private ProgressDialog loadingDialog = null;
    private Animation shake;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alogin_activity);
        // The views and the click listener are wired here, so they exist before onResume touches
        // the password field.
        initHeadActionBar();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the password each time the screen comes back, including the first start, so it
        // must be typed again.
        password.setText("");
    }

    @Override
    public void initHeadActionBar() {
        super.initHeadActionBar();
        head_action_title.setText("登    录");
        findViewById(R.id.alogin_Submit).setOnClickListener(this);
        username = (EditText) findViewById(R.id.alogin_username);
        password = (EditText) findViewById(R.id.alogin_password);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alogin_Submit:
                accountDB = new AccountDB(getApplicationContext());
                //查看该用户名是否已经存在
                accountExists = accountDB.isexist(username.getText().toString().trim());
                post();
                break;
        }
    }

    // 网络请求服务器
    public void post() {
        // When offline the method returns without a message or a request.
        if (NetUtil.isNetConnected(ALoginActivity.this)) {
            if (username.getText().length() == 0) {
                ToastUtils.showShort(ALoginActivity.this, "用户名不能为空！");
                username.startAnimation(shake);
            } else if (password.getText().length() == 0) {
                ToastUtils.showShort(ALoginActivity.this, "密码不能为空！");
                password.startAnimation(shake);
            } else if (accountExists) {
                ToastUtils.showShort(ALoginActivity.this, "该帐号已存在！");
                password.startAnimation(shake);
            } else {
                // Back can cancel the dialog but a touch outside cannot; cancelling only hides it,
                // and the request still completes and its reply is still handled.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(ALoginActivity.this);
                    loadingDialog.setMessage(getResources().getString(R.string.login_message));
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(false);

                }
                loadingDialog.show();
                new AsyncTask<Object, String, String>() {
                    @Override
                    protected String doInBackground(Object... params) {
                        RequestParams requestParams = new RequestParams();
                        // The field text is sent untrimmed as form body parameters.
                        requestParams.addBodyParameter("username", username.getText().toString());
                        requestParams.addBodyParameter("password", password.getText().toString());
                        return HttpsUtils.httpPost(url, requestParams);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        loadingDialog.dismiss();
                        // A null reply and an empty reply both mean the request failed, and each
                        // gets a network-error toast.
                        if (result == null) {
                            ToastUtils.showShort(ALoginActivity.this, "网络错误,请稍候尝试!");
                        } else if (result.equals("")) {
                            ToastUtils.showShort(ALoginActivity.this, "网络错误 ,请稍候尝试!");
                        } else {
                            // A reply with neither error_code nor id is reported as a network
                            // problem rather than as bad credentials.
                            Map<String, String> str2map = Common.str2mapstr(result);
                            //登录失败
                            if (str2map.containsKey("error_code")) {
                                ToastUtils.showShort(ALoginActivity.this, "用户名或密码错误！");
                                password.startAnimation(shake);
                            } else if (!str2map.containsKey("id")) {
                                ToastUtils.showShort(ALoginActivity.this, "网络错误，请稍候再试！");
                            }
                            //返回了id则登录成功
                            else {
                                // The account is stored before loggedIn finishes the activity, so
                                // the caller that receives RESULT_OK can already read it.
                                saveAccount(str2map);
                                loggedIn();
                                super.onPostExecute(result);
                            }
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Stores the account the server returned in the local account table.
     */
    protected void saveAccount(Map<String, String> str2map) {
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
        // Joins the school and class ids with an underscore, e.g. schoolid 12 and classid 3 give
        // 12_3; a missing key becomes the text null inside the tag, while the other setters
        // receive null itself.
        account.setClasstag(str2map.get("schoolid") + "_" + str2map.get("classid"));
        // Opens its own AccountDB instead of reusing the one created in the click handler.
        mSQLiteDataBase = new AccountDB(getApplicationContext());
        mSQLiteDataBase.insertAccount(account);
    }

    /**
     * After a successful login: registers push and returns RESULT_OK to the account list.
     */
    protected void loggedIn() {
        XGPushUtils.register();
        // setResult has to come before finish for the caller to receive RESULT_OK.
        setResult(RESULT_OK);
        LogHelper.e("登录成功");
        finish();
    }
}
