/*
 * Sends offline licence activation requests to a separate server. doRequest builds a query string
 * from the parameters and appends it to the activation path. The base is either a URL from the
 * app's default shared preferences or the fixed HTTPS host on port 443. The request goes through
 * the shared OkHttp client, and a JSON reader over the body is returned. call turns any failure
 * into a License log entry and a null result.
 */
package com.zalvono.dscam.net.svswebapi;

import androidx.preference.PreferenceManager;

import com.google.gson.stream.JsonReader;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.ApiRequest;
import com.zalvono.svslib.core.model.SVSManager;
import com.zalvono.svslib.core.util.SVSNetworkUtils;
import com.zalvono.svslibx.log.SLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Offline activation API
 */

public class ApiSrvOfflineActivation<Result> extends ApiRequest<Result> {
    private static final String SZ_PROTOCOL = "https";
    private static final String SZ_DN_ACTIVATION = "activation.example";
    private static final String SZF_ACTIVATION = "/license_activation.php?";
    private static final int SZV_PORT = 443;
    public static final String SZ_METHOD_ADD = "Add";
    public static final String SZ_METHOD_DELETE = "Delete";
    public static final String SZ_METHOD_GET_TM = "GetTimestamp";
    /**
     * The setting that points the activation at another host (a base URL such as
     * "http://127.0.0.1:5000"; in tests this machine); without it the licence host above is used.
     */
    public static final String PREF_OFFLINE_ACTIVATION_URL = "pref_offline_activation_url";


    public ApiSrvOfflineActivation(Type outT) {
        super(outT);
    }

    @Override
    public String getApiName() {
        // No Surveillance Station API name applies here, because doRequest builds its own URL.
        return null;
    }

    @Override
    public JsonReader doRequest() throws Exception {
        JsonReader jsonReader;
        String urlstr = "";
        // Keys are appended raw and only values are URL-encoded as UTF-8, joined with '&'. For
        // example, [("a","x y"),("b","1")] gives "a=x+y&b=1". With null params the query stays
        // empty and the URL ends at '?'.
        if (null != mParams) {
            StringBuilder urlBuilder = new StringBuilder();
            for (int i = 0; i < mParams.size(); i++) {
                if (i != 0) {
                    urlBuilder.append("&");
                }
                urlBuilder.append(mParams.get(i).getFirst()).append("=")
                        .append(URLEncoder.encode(mParams.get(i).getSecond(), "UTF-8"));
            }
            urlstr = urlBuilder.toString();
        }

        String baseUrl = PreferenceManager.getDefaultSharedPreferences(SVSManager.INSTANCE.getContext())
                .getString(PREF_OFFLINE_ACTIVATION_URL, null);
        // The preference value is joined by plain string concatenation, so it must hold the
        // scheme, host and optional port without a trailing slash, or the path gets a double
        // slash.
        URL url = null != baseUrl ? new URL(baseUrl + SZF_ACTIVATION + urlstr)
                : new URL(SZ_PROTOCOL, SZ_DN_ACTIVATION, SZV_PORT, SZF_ACTIVATION + urlstr);
        Request req = new Request.Builder().url(url).get().build();
        Response resp = SVSNetworkUtils.INSTANCE.getOkHttpClient().newCall(req).execute();
        ResponseBody respBody = resp.body();
        // A null body is turned into an exception rather than an empty reader.
        if (null == respBody) {
            throw new Exception("Fail to get response body");
        }

        InputStream is = respBody.byteStream();
        jsonReader = new JsonReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        return jsonReader;
    }

    @Override
    public Result call() {
        try {
            // Any exception from the base call is logged and returned as null, so callers must
            // check for null.
            return super.call();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.License, "Fail to execute offline activation", e);
            return null;
        }
    }

}
