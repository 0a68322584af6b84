/*
 * Fetches timeline events from the multi-player CGI and turns the JSON into one SVSTimelineListVo
 * shape. The server version check is used twice. It picks which session id is sent as the cookie,
 * and which response class Gson parses into before the result is converted to the common form.
 * Parameters must be added with putParams before call.
 */
package com.zalvono.dscam.net.svscgi;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.net.WebAPI;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.util.SVSNetworkUtils;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListBeforeSVS6_3Vo;
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListSVS6_3to7_2Vo;
import com.zalvono.svslib.core.vos.timeline.SVSTimelineListVo;
import com.zalvono.svslibx.log.SLog;
import com.zalvono.sylibx.syhttp3.requestBody.SyFormEncodingBuilder;
import com.zalvono.sylibx.syhttp3.requestBody.SyRequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;

import okhttp3.Request;

public class CgiSrvTimelineEventList implements TagName {
    private final static String CGI_PATH = "webman/3rdparty/SurveillanceStation/cgi/multiPlayer.cgi";

    private final static String COOKIE = "Cookie";

    /**
     * Created by the first putParams call; later calls append to the list, so calling putParams
     * twice sends both sets of pairs.
     */
    private List<Pair<String, String>> mParams;

    public CgiSrvTimelineEventList putParams(List<Pair<String, String>> params) {
        if (mParams == null) mParams = new ArrayList<>();
        mParams.addAll(params);
        return this;
    }

    /**
     * Older servers return a single camera array, so it is wrapped as the only row of a
     * two-dimensional array to match the per-camera layout of newer replies.
     */
    private SVSTimelineListVo getVoFromBeforeSVS6_3Vo(SVSTimelineListBeforeSVS6_3Vo vo6_0) {
        SVSTimelineListVo newVo = new SVSTimelineListVo(null);
        newVo.setData(
                newVo.new SVSTimelineVo(
                        new SVSTimelineListVo.SVSTimelineVo.SVSTimelineDataListVo[][]{
                                vo6_0.getCamera()
                        }
                )
        );
        return newVo;
    }

    /**
     * Newer replies already hold one array per camera, so they are passed straight through.
     */
    private SVSTimelineListVo getVoFromSVS6_3to7_2(SVSTimelineListSVS6_3to7_2Vo vo6_3to7_2) {
        SVSTimelineListVo newVo = new SVSTimelineListVo(null);
        newVo.setData(
                newVo.new SVSTimelineVo(
                        vo6_3to7_2.getCameras()
                )
        );
        return newVo;
    }

    private JsonReader doRequest() throws IOException {
        String url = String.format(Locale.US, "%s/%s",
                WebAPI.getInstance().getHttpUrl().url().toExternalForm(),
                CGI_PATH);
        SyRequestBody body = new SyFormEncodingBuilder().addAll(mParams).build();
        Request.Builder builder = new Request.Builder()
                .url(new URL(url))
                .post(body);

        // At or below 6.2.0, for example 6.2.0 itself, the CGI session id is used; from 6.2.1 on,
        // for example 6.3, the regular WebAPI session id is used.
        String sessionId = (SVSPkgVersionUtils.INSTANCE.isSVSVersionAtMost(6, 2, 0)) ? WebAPI.getInstance().getCGISessionId() :
                WebAPI.getInstance().getSessionId();
        builder.removeHeader(COOKIE).addHeader(COOKIE, "id=" + sessionId);

        Request request = builder.build();
        InputStream inputStream = SVSNetworkUtils.INSTANCE.getSyHttpClient()
                .newCall(request).execute().body().byteStream();

        // The returned reader owns the response stream; closing the reader in call also closes
        // that stream.
        return new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
    }


    /**
     * The response status is not checked before parsing. Malformed or mistyped JSON is logged and
     * gives null, while I/O and other exceptions reach the caller.
     */
    public SVSTimelineListVo call() throws Exception {
        try (JsonReader jReader = doRequest()) {
            // This must match the version rule used in doRequest, because the session type and the
            // reply layout change at the same version.
            if (SVSPkgVersionUtils.INSTANCE.isSVSVersionAtMost(6, 2, 0)) {
                SVSTimelineListBeforeSVS6_3Vo data = new Gson().fromJson(jReader, SVSTimelineListBeforeSVS6_3Vo.class);
                return getVoFromBeforeSVS6_3Vo(data);
            } else {
                SVSTimelineListSVS6_3to7_2Vo data = new Gson().fromJson(jReader, SVSTimelineListSVS6_3to7_2Vo.class);
                return getVoFromSVS6_3to7_2(data);
            }
        } catch (MalformedJsonException e) {
            SLog.INSTANCE.e(LogCategory.Timeline, "MalformedJsonException", e);
            return null;
        } catch (JsonSyntaxException e) {
            SLog.INSTANCE.e(LogCategory.Timeline, "JsonSyntaxException", e);
            return null;
        }
    }
}
