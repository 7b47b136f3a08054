/*
 * Logs the user out locally. It deletes the stored account from the database and resets the saved
 * preferences: password flag, uid, user name, both time values and tag.
 */
package com.landerex.parents.utils;

import com.landerex.parents.application.AppData;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.db.AccountDB;

public class ExitUtils {
    public static void exit() {
        AccountDB db = new AccountDB(AppData.getContext());
        db.deleteAccount();

        SharePreferenceUtil sp = MyApplication.getInstance().getSpUtil();
        sp.setSavePassword(false);
        sp.setUid("");
        sp.setUserName("");
        sp.setReTimeInAgo(0);
        sp.setReTimeOutAgo(0);
        sp.setTag("");
    }
}
