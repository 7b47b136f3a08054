// Stand-in for Tencent XG push's XGPushConfig: the debug switch and this install's push token.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
    private static final String PREFS = "XGPushConfig";
    private static final String TOKEN = "token";

    static boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }

    /** The token of this install, "" until registerPush has answered. */
    public static String getToken(Context context) {
        return prefs(context).getString(TOKEN, "");
    }

    /** Made once per install, on the first registration, and kept afterwards. */
    static String obtainToken(Context context) {
        String token = getToken(context);
        if (token.length() == 0) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(TOKEN, token).commit();
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
