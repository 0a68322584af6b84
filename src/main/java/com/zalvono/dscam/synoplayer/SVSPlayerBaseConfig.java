/*
 * Abstract base for the player configurations. It holds the ds id and snapshot, plus the constants
 * subclasses use to build stream URLs. It also supplies the cookie, the http/ws scheme choice, the
 * server address, the redirect test, privacy-mask selection and the WebSocket fallback hook.
 * Subclasses provide the camera id and model. Login data is fetched once on first need and reused,
 * and it decides whether the https/wss schemes are used.
 */
package com.zalvono.dscam.synoplayer;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.zalvono.dscam.debug.DebugUtility;
import com.zalvono.dscam.misc.App;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.utils.UdcManager;
import com.zalvono.svs.synoplayer.SynoPlayerConfig;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.model.AbsCamModel;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslib.core.util.SVSPrefUtils;
import com.zalvono.svslibx.log.SLog;
import com.zalvono.sylibx.login.model.LoginData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.HttpUrl;

public abstract class SVSPlayerBaseConfig extends SynoPlayerConfig {

    /**
     * Path and query keys for the WebSocket stream URL.
     */
    static final String SZ_WEBSOCKET_URL = "ss_webstream_task";
    static final String SZ_WEBSOCKET_STREAM_SOURCE = "stmSrc";
    static final String SZ_WEBSOCKET_AUDIO = "blAudio";
    static final String SZ_WEBSOCKET_DeviceType = "devType";
    static final String SZ_WEBSOCKET_Profile = "profile";
    static final String SZ_WEBSOCKET_METHOD = "MixStream";

    // webapis
    static final String SZ_BASE_URL = "webapi";
    static final String SZ_PATH_ENTRY_CGI = "entry.cgi";

    /**
     * CMS redirect API, used to reach a server other than the host when mDsId is nonzero.
     */
    static final String SZ_WEBAPI_CMS = "SYNO.SurveillanceStation.CMS";
    static final String SZ_WEBAPI_CMS_REDIRECT_METHOD = "Redirect";
    static final int SZ_WEBAPI_CMS_REDIRECT_VERSION = 1;

    static final String SZ_WEBAPI_STREAMING = "SYNO.SurveillanceStation.Streaming";
    static final String SZ_WEBAPI_STREAMING_METHOD = "EventStream";
    static final int SZ_WEBAPI_STREAMING_VERSION = 2;

    static final String SZ_WEBAPI_PLAYBACK = "SYNO.SurveillanceStation.Stream";
    static final String SZ_WEBAPI_PLAYBACK_METHOD = "EventStream";
    static final int SZ_WEBAPI_PLAYBACK_VERSION = 1;

    static final String SZ_WEBAPI_LIVEVIEW = "SYNO.SurveillanceStation.Player.LiveviewSrc";
    static final String SZ_WEBAPI_LIVEVIEW_METHOD = "Play";
    static final int SZ_WEBAPI_LIVEVIEW_VERSION = 1;

    static final String SZK_DS_ID = "dsId";
    static final String SZK_API = "api";
    static final String SZK_METHOD = "method";
    static final String SZK_VERSION = "version";
    static final String SZK_MOUNT_ID = "mountId";
    static final String SZK_EVENT_ID = "eventId";
    static final String SZK_FRAMESTART = "framestart";
    static final String SZK_FRAME_COUNT = "frameCount";
    static final String SZK_ID = "id";

    static final String SZK_EVENT_TYPE = "recEvtType";
    static final String SZK_TIMESTAMP = "timestamp";
    static final String SZK_START_TIME = "startTime";
    static final String SZK_STOP_TIME = "stopTime";
    static final String SZK_ARCH_ID = "archId";

    static final String SZK_IS_MJPEG_PLAYER = "isMjpegPlayer";

    private Bitmap mSnapshot;
    /**
     * 0 means the host itself; any other value routes requests through CMS redirect (see
     * isRedirect).
     */
    protected int mDsId;
    private LoginData loginData;

    //region constructor
    SVSPlayerBaseConfig(int dsId, Bitmap snapshot,
                        Date startTime, Date stopTime,
                        long seekTimeMsecs,
                        CamDefine.VideoType videoType,
                        CamDefine.AudioType audioType) {
        // Video and audio types are stored as ordinals in the superclass; getVideoType and
        // getAudioType convert them back.
        super(startTime, stopTime, seekTimeMsecs, videoType.ordinal(), audioType.ordinal(), SynoUtils.getUserAgent());
        this.mDsId = dsId;
        this.mSnapshot = snapshot;

    }
    //endregion

    //region abstract methods
    public abstract int getCamId();

    public abstract CamModel getCamModel();
    //endregion

    //region override super's method
    @Override
    public String getCookie() {
        // Live view on SVS 6.2.0 or older sends the CGI session id; every other case sends the web
        // API session id.
        if (isLiveView() && SVSPkgVersionUtils.INSTANCE.isSVSVersionAtMost(6, 2, 0)) {
            return "id=" + WebAPI.getInstance().getCGISessionId();
        } else {
            return "id=" + WebAPI.getInstance().getSessionId();
        }
    }

    @Override
    protected void forceDisableWebSocketIfNeeded() {
        // Does nothing when WebSocket streaming is not allowed.
        if (!SVSPkgVersionUtils.INSTANCE.isAllowWebSocketStreaming()) {
            return;
        }
        // Sets a global flag through DebugUtility and does not clear it here, so the effect
        // outlasts this config instance.
        DebugUtility.setForceDisableWebSocket(true);

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_https", getIsSSL());
        SLog.INSTANCE.i(LogCategory.WebSocket, "Disable web socket temporarily", null);
        // Records the fallback as an analytics event tagged with whether the connection uses
        // https.
        UdcManager.getInstance().sendAnalyticsLogEvent("syno_streaming_websocket_fallback", bundle);
    }

    @Override
    public boolean isContentDifferent(SynoPlayerConfig newConfig) {
        // The instanceof test runs before the cast, and short-circuiting keeps the cast from
        // running on any other config type; differing camera ids also count as different.
        return super.isContentDifferent(newConfig) ||
                !(newConfig instanceof SVSPlayerBaseConfig) ||
                getCamId() != ((SVSPlayerBaseConfig) newConfig).getCamId();
    }
    //endregion

    //region private methods
    private LoginData getLoginData() {
        // Only a non-null result is cached, so a missing login is looked up again on the next
        // call.
        if (this.loginData == null) {
            this.loginData = SVSPrefUtils.INSTANCE.getCurrentLoginData(App.getContext());
        }
        return this.loginData;
    }

    /**
     * Returns false when no login data exists, which makes the schemes below fall back to http and
     * ws.
     */
    private Boolean getIsSSL() {
        LoginData loginData = getLoginData();
        if (loginData == null) {
            return false;
        }
        return loginData.isHttps();
    }
    //endregion

    //region public getter & setter
    public Bitmap getSnapshot() {
        return mSnapshot;
    }

    public void setSnapshot(Bitmap snapshot) {
        this.mSnapshot = snapshot;
    }

    public CamDefine.VideoType getVideoType() {
        return CamDefine.VideoType.Companion.get(this.mVideoType);
    }

    public CamDefine.AudioType getAudioType() {
        return CamDefine.AudioType.Companion.get(this.mAudioType);
    }
    //endregion

    //region package private method
    String getProtocol() {
        if (getIsSSL()) {
            return "https";
        }
        return "http";
    }

    String getWebSocketProtocol() {
        if (getIsSSL()) {
            return "wss";
        }
        return "ws";
    }

    @Override
    protected List<AbsCamModel.PrivacyMaskRegion> getPrivacyMaskRegions() {
        // Returns a new empty list when there is no model, when masking is disabled, or when the
        // mask source is SynoCam; only then are the model's regions passed on.
        CamModel camModel = getCamModel();
        if (camModel == null) {
            return new ArrayList<>();
        }
        if (camModel.isPrivacyMaskEnabled() && camModel.getPrivacyMaskSource() != CamDefine.PrivacyMaskSource.SynoCam) {
            return camModel.getPrivacyMaskRegions();
        }
        return new ArrayList<>();
    }

    boolean isRedirect() {
        return this.mDsId != 0;
    }

    protected String getAddress() {
        // Returns "host:port" from the real server URL, or "" when there is none; OkHttp's port()
        // gives the scheme default when no port is explicit.
        HttpUrl httpUrl = WebAPI.getInstance().getRealURL();
        if (httpUrl == null) {
            return "";
        }
        return httpUrl.url().getHost() + ":" + httpUrl.port();
    }
    //endregion
}
