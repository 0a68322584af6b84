/*
 * Holds the current login's network state for the whole process. It lazily loads the saved login
 * data, derives the server base URL from it, and reads the session id from the shared cookie jar.
 * API descriptions come from a connection manager built on first use, which blocks while querying
 * every API. fetchAPI and getExternalConnectURL resolve names through that manager and throw
 * NoApiException when a lookup fails. clearCookies drops the cookies and every cached field, so
 * the next call rebuilds them from stored preferences.
 */
package com.zalvono.dscam.net;

import android.content.Context;
import android.text.TextUtils;

import com.zalvono.dscam.exceptions.NoApiException;
import com.zalvono.dscam.misc.App;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.net.SVSConnectionManager;
import com.zalvono.svslib.core.util.SVSNetworkUtils;
import com.zalvono.svslib.core.util.SVSPrefUtils;
import com.zalvono.svslibx.log.SLog;
import com.zalvono.svslibx.log.SLogCat;
import com.zalvono.sylib.data.SynoURL;
import com.zalvono.sylib.syapi.webapi.net.exceptions.Common;
import com.zalvono.sylib.syapi.webapi.vos.ApiVo;
import com.zalvono.sylibx.login.model.LoginData;
import com.zalvono.sylibx.login.util.SynoLoginUtil;
import com.zalvono.sylibx.syhttp3.relay.utils.RelayCommon;
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class WebAPI implements TagName {

    public static final String SZ_BASE_URL = "webapi";
    public static final String SZ_PATH_ENTRY_CGI = "entry.cgi";
    public static final int SY_TIME_OUT_SECONDS = 30;
    public static final int KEEP_ALIVE_INTERVAL_SECONDS = 10;

    private static WebAPI instance;
    private String mCGISessionId;
    private SVSConnectionManager connectionManager;
    private LoginData loginData;

    /**
     * Created lazily. The null test is repeated after taking the class lock, so threads that
     * passed the first test together do not each build an instance.
     */
    public static WebAPI getInstance() {
        if (instance == null) {
            synchronized (WebAPI.class) {
                if (instance == null) {
                    instance = new WebAPI();
                }
            }
        }
        return instance;
    }

    /**
     * Cached after the first non-null read from preferences. A null result is not cached, so each
     * later call retries the read.
     */
    private LoginData getLoginData() {
        if (loginData == null) {
            loginData = SVSPrefUtils.INSTANCE.getCurrentLoginData(getContext());
        }
        return loginData;
    }

    private Context getContext() {
        return App.getContext();
    }

    /**
     * Besides the cookies, this resets the cached login data, the connection manager and the CGI
     * session id. isLoggedIn then returns false until a new session cookie or CGI id is set.
     */
    public void clearCookies() {
        SVSNetworkUtils.INSTANCE.getCookieJar().clear();
        loginData = null;
        connectionManager = null;
        mCGISessionId = null;
    }

    public String getSessionId() {
        HttpUrl httpUrl = getHttpUrl();
        if (httpUrl == null) {
            return "";
        }
        try {
            // Cookies are matched against the resolved real URL, not the stored base URL. The
            // first cookie named id, in any letter case, supplies the session id.
            List<Cookie> cookies = SVSNetworkUtils.INSTANCE.getCookieJar().loadForRequest(SynoLoginUtil.INSTANCE.parseRealUrl(httpUrl));
            for (Cookie cookie : cookies) {
                if (cookie != null && cookie.name().equalsIgnoreCase("id")) {
                    return cookie.value();
                }
            }
        } catch (IllegalArgumentException e) {
            SLog.INSTANCE.e(SLogCat.Api, "Get session id", e);
        } catch (NullPointerException e) {
            SLog.INSTANCE.e(SLogCat.Api, "Get session id NPE", e);
        }
        // An empty string means there is no login URL, no id cookie, or a parsing or lookup
        // failure that was logged above.
        return "";
    }

    public void setCGISessionId(String sessionId) {
        mCGISessionId = sessionId;
    }

    public String getCGISessionId() {
        return mCGISessionId;
    }

    public HttpUrl getHttpUrl() {
        LoginData loginData = getLoginData();
        return loginData != null ? loginData.getBaseUrl() : null;
    }

    public HttpUrl getRealURL() {
        HttpUrl url = getHttpUrl();
        if (url == null) {
            return null;
        }
        url = SynoLoginUtil.INSTANCE.parseRealUrl(url);
        SLog.INSTANCE.d(SLogCat.Api, "Real URL: " + url, null);
        return url;
    }

    /**
     * Builds the connection manager once and reuses it until clearCookies. With no login data it
     * shows the missing-session message, logs out and returns null. Any exception from the lookup
     * also yields null, which fetchAPI reports as NO_SUCH_API.
     */
    @Deprecated
    public ApiVo getKnownAPI(String api) {
        if (connectionManager == null) {
            LoginData loginData = getLoginData();
            if (loginData == null) {
                SynoUtils.showMessageAndLogout(Common.WEBAPI_ERROR.SID_NOT_FOUND.stringResource);
                return null;
            }
            connectionManager = new SVSConnectionManager(getContext(), loginData);
            connectionManager.checkAndQueryAllBlocking();
        }

        try {
            return connectionManager.getApi(api);
        } catch (Exception e) {
            return null;
        }
    }

    public ApiVo fetchAPI(String api, int version) throws NoApiException {
        ApiVo apiVo = getKnownAPI(api);
        if (apiVo == null) {
            throw new NoApiException(NoApiException.NoAPIErrType.NO_SUCH_API, api);
        }
        // The requested version must fall within the API's inclusive range. With min 1 and max 3,
        // a version of 4 or 0 throws NOT_SUPPORT_VERSION carrying that number.
        if (version > apiVo.getMaxVersion() || version < apiVo.getMinVersion()) {
            throw new NoApiException(NoApiException.NoAPIErrType.NOT_SUPPORT_VERSION, Integer.toString(version));
        }

        return apiVo;
    }

    public URL getConnectUrl(ApiVo api) throws MalformedURLException {
        HttpUrl mLoginUrl = getHttpUrl();
        if (mLoginUrl == null)  {
            throw new IllegalArgumentException("Login URL is null.");
        }

        String strScheme = mLoginUrl.isHttps() ? "https" : "http";
        String strHost = mLoginUrl.host();
        int port = mLoginUrl.port();
        URL url = new URL(strScheme, strHost, port, "/" + SZ_BASE_URL + "/" + api.getPath());
        return SynoURL.convertIPv4MappingUrl(url);
    }

    public URL getExternalConnectURL(String strApiName) throws NoApiException, MalformedURLException {
        ApiVo api = getKnownAPI(strApiName);
        if (api == null) {
            throw new NoApiException(NoApiException.NoAPIErrType.NO_SUCH_API, strApiName);
        }
        URL connectUrl = getConnectUrl(api);
        // The relay conversion is told whether the built URL uses https, based on its protocol.
        return RelayUtil.getRealURL(connectUrl, RelayCommon.INSTANCE.isHttps(connectUrl.getProtocol()));
    }

    public boolean isLoggedIn() {
        // Either a session cookie or a CGI session id set through setCGISessionId counts as logged
        // in.
        return !TextUtils.isEmpty(getSessionId()) || !TextUtils.isEmpty(mCGISessionId);
    }
}
