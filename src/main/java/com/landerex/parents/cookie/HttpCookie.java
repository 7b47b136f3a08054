/*
 * Rebuilds five cookies on each getCookie call. Their values are the stored school, class and user
 * ids, the push service token and a fixed client type. All five get the same domain, path and
 * one-year expiry. They go into a preferences-backed store, which is returned and also kept in the
 * public static field.
 */
package com.landerex.parents.cookie;

import com.lidroid.xutils.util.PreferencesCookieStore;
import com.landerex.parents.application.AppData;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.utils.ConfigUtils;
import com.tencent.android.tpush.XGPushConfig;

import java.util.Date;

import org.apache.http.impl.cookie.BasicClientCookie;

/**
 *@Description: 保存cookie
 **/
public class HttpCookie {
    private static final String CLASS_ID = "classid";
    private static final String SCHOOL_ID = "schoolid";
    private static final String UID = "uid";
    private static final String TOKEN = "token";
    private static final String CLIENT_TYPE = "client_type";

    /**
     * Holds the store made by the most recent getCookie call and stays null until the first call.
     */
    public static PreferencesCookieStore cookieStore = null;
    public static PreferencesCookieStore getCookie() {

        BasicClientCookie cookieSchoolID = new BasicClientCookie(SCHOOL_ID,
                MyApplication.getInstance().getSpUtil().getSchoolID());
        BasicClientCookie cookieClassID = new BasicClientCookie(CLASS_ID,
                MyApplication.getInstance().getSpUtil().getClassNameID());
        BasicClientCookie cookieUID = new BasicClientCookie(UID,
                MyApplication.getInstance().getSpUtil().getUid());
        // This value comes from XGPushConfig.getToken, not from the token AppToken saves.
        BasicClientCookie cookieToken = new BasicClientCookie(TOKEN,
                XGPushConfig.getToken(AppData.getContext()));
        // The client type is always the string 0.
        BasicClientCookie clientCookie = new BasicClientCookie(CLIENT_TYPE,
                "0");

        // Domain and path come from ConfigUtils, so the cookies are sent only to requests whose
        // host and path match those settings.
        cookieSchoolID.setDomain(ConfigUtils.cookieDomain);
        cookieClassID.setDomain(ConfigUtils.cookieDomain);
        cookieUID.setDomain(ConfigUtils.cookieDomain);
        cookieToken.setDomain(ConfigUtils.cookieDomain);
        clientCookie.setDomain(ConfigUtils.cookieDomain);

        cookieSchoolID.setPath(ConfigUtils.cookiePath);
        cookieClassID.setPath(ConfigUtils.cookiePath);
        cookieUID.setPath(ConfigUtils.cookiePath);
        cookieToken.setPath(ConfigUtils.cookiePath);
        clientCookie.setPath(ConfigUtils.cookiePath);

        // Every cookie gets the same expiry, a year after this call rebuilds them.
        Date expiry = new Date(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000);
        cookieSchoolID.setExpiryDate(expiry);
        cookieClassID.setExpiryDate(expiry);
        cookieUID.setExpiryDate(expiry);
        cookieToken.setExpiryDate(expiry);
        clientCookie.setExpiryDate(expiry);

        /**将cookie添加到cookieStore中**/
        cookieStore = new PreferencesCookieStore(AppData.getContext());
        // Cookies are added only after their domain, path and expiry are set, since the store may
        // save each one to preferences when it is added.
        cookieStore.addCookie(cookieSchoolID);
        cookieStore.addCookie(cookieClassID);
        cookieStore.addCookie(cookieUID);
        cookieStore.addCookie(cookieToken);
        cookieStore.addCookie(clientCookie);
        return cookieStore;
    }
}
