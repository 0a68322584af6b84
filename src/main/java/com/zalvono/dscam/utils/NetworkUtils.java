/*
 * Network helpers: one reports whether the current WebAPI URL has connectivity type 7 according to
 * SVSNetworkUtils. The other builds Glide image URLs that carry a "Connection: close" header.
 * Those URLs keep a bracketed IPv6 host literal unescaped when Glide turns them into a string.
 */
package com.zalvono.dscam.utils;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.WebAPI;
import com.zalvono.svslib.core.util.SVSNetworkUtils;
import com.zalvono.svslibx.log.SLog;

import okhttp3.HttpUrl;

public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getName();
    public static final int DEFAULT_BSM_HTTP_PORT = 6600;
    public static final int DEFAULT_BSM_HTTPS_PORT = 6601;
    public static final int DEFAULT_DSM_HTTP_PORT = 5000;
    public static final int DEFAULT_DSM_HTTPS_PORT = 5001;

    /**
     * Check whether the current connection goes through a tunnel.
     *
     * @return true if the connectivity type of the current url is 7.
     */
    public static boolean isQuickConnFromTunnel() {
        // With no current URL there is nothing to classify, so the method answers false without
        // calling SVSNetworkUtils.
        HttpUrl httpUrl = WebAPI.getInstance().getHttpUrl();
        if (httpUrl != null) {
            int type =
                    SVSNetworkUtils.INSTANCE.getConnectivity(httpUrl.url());
            return (7 == type);
        } else {
            return false;
        }
    }

    public static GlideUrl getGlideUrlWithHeader(String strUrl) {
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        builder.addHeader("Connection", "close");
        try {
            // Callers must handle null here, because any exception thrown while constructing the
            // URL is logged together with the string and swallowed.
            return new NoEncodeAddressGlideUrl(strUrl, builder.build());
        } catch (Exception e) {
            SLog.INSTANCE.e(
                    LogCategory.Network, "New glideUrl exception, strUrl = " + strUrl, e);
            return null;
        }
    }

    public static class NoEncodeAddressGlideUrl extends GlideUrl {
        public NoEncodeAddressGlideUrl(String url, Headers headers) {
            super(url, headers);
        }

        @Override
        public String toStringUrl() {
            String strUrl = super.toStringUrl();
            if (TextUtils.isEmpty(strUrl)) return "";
            return strUrl.replaceFirst("^([^:/?#]+://)%5B([^/?#]*?)%5D", "$1[$2]");
        }
    }
}
