// Stand-in for xUtils' PreferencesCookieStore: an org.apache.http CookieStore kept in SharedPreferences,
// so a store built later with the same Context sees the cookies saved before.
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferencesCookieStore implements CookieStore {
    private static final String COOKIE_PREFS = "CookiePrefsFile";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            Cookie cookie = decode(String.valueOf(e.getValue()));
            if (cookie != null) cookies.put(e.getKey(), cookie);
        }
        clearExpired(new Date());
    }

    private static String key(Cookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
    }

    /** A cookie with the same name, domain and path replaces the stored one; an expired one removes it. */
    @Override
    public void addCookie(Cookie cookie) {
        String key = key(cookie);
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
            prefs.edit().remove(key).commit();
        } else {
            cookies.put(key, cookie);
            prefs.edit().putString(key, encode(cookie)).commit();
        }
    }

    @Override
    public List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies.values());
    }

    @Override
    public boolean clearExpired(Date date) {
        boolean cleared = false;
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Cookie> e : cookies.entrySet()) {
            if (e.getValue().isExpired(date)) {
                cookies.remove(e.getKey());
                editor.remove(e.getKey());
                cleared = true;
            }
        }
        editor.commit();
        return cleared;
    }

    @Override
    public void clear() {
        cookies.clear();
        prefs.edit().clear().commit();
    }

    private static String encode(Cookie cookie) {
        try {
            JSONObject o = new JSONObject();
            o.put("name", cookie.getName());
            o.put("value", cookie.getValue());
            o.put("domain", cookie.getDomain());
            o.put("path", cookie.getPath());
            o.put("secure", cookie.isSecure());
            o.put("version", cookie.getVersion());
            if (cookie.getExpiryDate() != null) o.put("expiry", cookie.getExpiryDate().getTime());
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cookie decode(String s) {
        try {
            JSONObject o = new JSONObject(s);
            BasicClientCookie c = new BasicClientCookie(o.getString("name"), o.optString("value", null));
            c.setDomain(o.optString("domain", null));
            c.setPath(o.optString("path", null));
            c.setSecure(o.optBoolean("secure"));
            c.setVersion(o.optInt("version"));
            if (o.has("expiry")) c.setExpiryDate(new Date(o.getLong("expiry")));
            return c;
        } catch (JSONException e) {
            return null;
        }
    }
}
