/*
 * Stand-in for CookieCache of the PersistentCookieJar library (served only by JitPack).
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    /** Adds the cookies, replacing a cached cookie with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}
