/*
 * Stand-in for SharedPrefsCookiePersistor of the PersistentCookieJar library (served only by
 * JitPack): keeps each cookie as one entry of a SharedPreferences file.
 */
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this(context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE));
    }

    public SharedPrefsCookiePersistor(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    private static String createCookieKey(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    /** name, value, expiresAt, domain, path, secure, httpOnly, hostOnly, persistent; tab-separated. */
    public static String encode(Cookie c) {
        // Each cookie is saved as this tab-separated text. The library instead saves a hex string
        // of the Java-serialized cookie, so values written by one cannot be read back by the
        // other.
        return c.name() + '\t' + c.value() + '\t' + c.expiresAt() + '\t' + c.domain() + '\t' + c.path()
                + '\t' + c.secure() + '\t' + c.httpOnly() + '\t' + c.hostOnly() + '\t' + c.persistent();
    }

    public static Cookie decode(String s) {
        try {
            String[] f = s.split("\t", -1);
            Cookie.Builder b = new Cookie.Builder().name(f[0]).value(f[1]).path(f[4]);
            if (Boolean.parseBoolean(f[8])) b.expiresAt(Long.parseLong(f[2]));
            if (Boolean.parseBoolean(f[7])) b.hostOnlyDomain(f[3]); else b.domain(f[3]);
            if (Boolean.parseBoolean(f[5])) b.secure();
            if (Boolean.parseBoolean(f[6])) b.httpOnly();
            return b.build();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            Cookie cookie = entry.getValue() instanceof String ? decode((String) entry.getValue()) : null;
            if (cookie != null) cookies.add(cookie);
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(createCookieKey(cookie), encode(cookie));
        }
        editor.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(createCookieKey(cookie));
        }
        editor.commit();
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().commit();
    }
}
