package com.landerex.parents.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.edu.pub.parents.R;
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

    @Override
    public void initHeadActionBar() {
        super.initHeadActionBar();
        // Bound after the parent's header setup, because saveAccount reads it on every login.
        remember = (CheckBox) findViewById(R.id.login_remember);
    }

    /**
     * Logs in without ALoginActivity's "该帐号已存在" refusal: the account may be in the list already.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only submit is handled here. Every other click is ignored, including ids
            // ALoginActivity's onClick would handle.
            case R.id.alogin_Submit:
                post();
                break;
        }
    }

    /**
     * Keeps the account in the account list (帐号管理) once, and writes the session as
     * FlashActivity.getUserInfo does (FlashActivity.saveUserInfo).
     */
    @Override
    protected void saveAccount(Map<String, String> param) {
        // The isexist check keeps a repeated login from adding the same username to the list
        // twice.
        if (!new AccountDB(getApplicationContext()).isexist(param.get("username"))) {
            super.saveAccount(param);
        }
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this,
                ConfigUtils.appSharePreferenceName);
        // The session is written on every login, whether or not the account was already listed.
        FlashActivity.saveUserInfo(sharePreferenceUtil, param);
        // Without "remember" FlashActivity opens this screen again on the next start.
        sharePreferenceUtil.setSavePassword(remember.isChecked());
        // AttentionActivity asks once for a phone to bind.
        sharePreferenceUtil.setbinding(true);
    }

    @Override
    protected void loggedIn() {
        XGPushUtils.register();
        JPushUtils.register();
        startActivity(new Intent(this, MainTabActivity.class));
        // Finishing removes the login screen, so back from the tabs does not return to it.
        finish();
    }
}
