/*
 * Stand-in for ClearableCookieJar of the PersistentCookieJar library (com.github.franmontiel,
 * served only by JitPack): only the members this project calls.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    /** Drops the session cookies: the cache is reloaded from the persisted cookies. */
    void clearSession();

    /** Drops every cookie, cached and persisted. */
    void clear();
}
