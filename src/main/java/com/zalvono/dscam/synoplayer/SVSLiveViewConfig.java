/*
 * Live-view player configuration for one camera. The constructor chooses the stream profile and
 * the camera id used on the recording server. Each play mode (WebSocket, multicast RTSP, web API,
 * CGI) then gets its URL from these values. Whenever isRedirect is true (a nonzero ds id), the web
 * API and CGI URLs are wrapped in a CMS redirect call to that ds id. getPlayModePriorityList
 * builds the ordered list of modes to try once and caches it.
 */
package com.zalvono.dscam.synoplayer;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraDataManager;
import com.zalvono.dscam.models.CmsListModel;
import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.preferences.CameraSharedPreference;
import com.zalvono.dscam.utils.SessionDataManager;
import com.zalvono.svs.synoplayer.SynoPlayerConfig;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.define.SVSDefine;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.util.SVSNetworkUtils;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;

public class SVSLiveViewConfig extends SVSPlayerBaseConfig implements TagName {

    /**
     * Camera id on the host when mDsId is 0, otherwise its id on the recording server; this id
     * goes into every stream URL.
     */
    private final int mCamIdOnRec;
    private final int mArchId;
    private final CamDefine.CamProfile mStmType;
    private final CamModel mCamModel;
    /**
     * Filled with stream key, host and camera id, in that order.
     */
    private static final String MULTICAST_PATH_FORMAT = "rtsp://syno:%s@%s:554/Sms=%d_mobile.multicast";
    /**
     * Built lazily by getPlayModePriorityList and never rebuilt for this instance.
     */
    private List<SynoPlayerConfig.PlayMode> mPlayModeList;

    public SVSLiveViewConfig(CamModel camModel) {
        // Live view has no start, stop or seek time, so these are passed as null, null and 0.
        super(camModel.getOwnerDsId(), camModel.getSnapshot(), null, null, 0, camModel.getVideoType(), camModel.getAudioType());

        // mDsId is already set by the super constructor, so it can be tested here.
        mCamIdOnRec = mDsId == 0 ? camModel.getCamIdOnHost() : camModel.getCamIdOnRecServer();
        mArchId = 0;

        // A stored value of -1 means no saved choice; any other value is used as an ordinal into
        // CamProfile.values(), so 1 selects values()[1], and a stored value out of range would
        // throw.
        int profileStoredInSettings = CameraSharedPreference.getInstance().getCameraProfileSetting(camModel.getId());
        if (-1 != profileStoredInSettings) {
            this.mStmType = CamDefine.CamProfile.values()[profileStoredInSettings];
        } else {
            this.mStmType = camModel.getLiveProfileType();
        }
        this.mCamModel = camModel;
        this.mIsG726LE = camModel.isG726LE();

        // Must follow the mStmType assignment, since the resolution is looked up for the chosen
        // profile.
        setResolution(camModel.getProfileTypeLiveViewResolution(mStmType));
    }

    @Override
    public int getCamId() {
        return mCamModel.getId();
    }

    @Override
    public boolean isLiveView() {
        return true;
    }

    @Override
    public CamModel getCamModel() {
        return mCamModel;
    }

    @Override
    protected String getWebSocketUrl() {
        // appendPath("") adds a trailing slash, giving a form like
        // ws(s)://host:port/ss_webstream_task/?method=MixStream&stmSrc=0&blAudio=true&dsId=…&id=…&devType=1&profile=…,
        // with the profile sent as its ordinal.
        return new Uri.Builder()
                .scheme(getWebSocketProtocol())
                .encodedAuthority(getAddress())
                .appendPath(SZ_WEBSOCKET_URL)
                .appendPath("")
                .appendQueryParameter(SZK_METHOD, SZ_WEBSOCKET_METHOD)
                .appendQueryParameter(SZ_WEBSOCKET_STREAM_SOURCE, String.valueOf(0))
                .appendQueryParameter(SZ_WEBSOCKET_AUDIO, "true")
                .appendQueryParameter(SZK_DS_ID, String.valueOf(mDsId))
                .appendQueryParameter(SZK_ID, String.valueOf(mCamIdOnRec))
                .appendQueryParameter(SZ_WEBSOCKET_DeviceType, String.valueOf(1))
                .appendQueryParameter(SZ_WEBSOCKET_Profile, String.valueOf(mStmType.ordinal()))
                .build().toString();
    }

    @Override
    public boolean isContentDifferent(SynoPlayerConfig newConfig) {
        // A profile change counts as different even when the base comparison finds the configs
        // equal.
        if (newConfig instanceof SVSLiveViewConfig && mStmType != ((SVSLiveViewConfig) newConfig).mStmType) {
            return true;
        }
        return super.isContentDifferent(newConfig);
    }

    @Override
    protected String getMulticastUrl() {
        // The stream key is looked up by the host camera id, while the URL itself carries
        // mCamIdOnRec.
        final String key = CameraDataManager.getInstance().getStmKey(mDsId, mCamModel.getCamIdOnHost());
        // With a redirect the host is the IP of the CMS entry for mDsId; otherwise it is the host
        // of the current real server URL.
        String host = isRedirect() ?
                CmsListModel.getInstance().cmsMap.get(mDsId).getIp() :
                WebAPI.getInstance().getRealURL().url().getHost();
        // Locale.US keeps the %d camera id in ASCII digits whatever the device locale is.
        return String.format(Locale.US, MULTICAST_PATH_FORMAT, key, host, mCamIdOnRec);
    }

    @Override
    protected String getWebApiUrl() {
        // Direct case: entry.cgi is called with the LiveviewSrc Play parameters as plain query
        // parameters.
        if (!isRedirect()) {
            return new Uri.Builder()
                    .scheme(getProtocol())
                    .encodedAuthority(getAddress())
                    .appendPath(SZ_BASE_URL)
                    .appendPath(SZ_PATH_ENTRY_CGI)
                    .appendQueryParameter(SZK_API, SZ_WEBAPI_LIVEVIEW)
                    .appendQueryParameter(SZK_METHOD, SZ_WEBAPI_LIVEVIEW_METHOD)
                    .appendQueryParameter(SZK_VERSION, String.valueOf(SZ_WEBAPI_LIVEVIEW_VERSION))
                    .appendQueryParameter("camera", String.valueOf(mCamIdOnRec))
                    .appendQueryParameter("archId", String.valueOf(mArchId))
                    .appendQueryParameter("profileType", String.valueOf(mStmType.ordinal()))
                    .appendQueryParameter("itemType", String.valueOf(0))
                    .build().toString();
        } else {
            // Redirect case: the same live-view request is packed into a JSON object and sent as
            // the "webAPI" parameter of a CMS Redirect call aimed at mDsId.
            JsonObject webapiObj = new JsonObject();
            webapiObj.addProperty(SZK_API, SZ_WEBAPI_LIVEVIEW);
            webapiObj.addProperty(SZK_METHOD, SZ_WEBAPI_LIVEVIEW_METHOD);
            webapiObj.addProperty(SZK_VERSION, SZ_WEBAPI_LIVEVIEW_VERSION);
            webapiObj.addProperty("camera", mCamIdOnRec);
            webapiObj.addProperty("archId", mArchId);
            webapiObj.addProperty("profileType", mStmType.ordinal());
            webapiObj.addProperty("itemType", 0);

            return new Uri.Builder()
                    .scheme(getProtocol())
                    .encodedAuthority(getAddress())
                    .appendPath(SZ_BASE_URL)
                    .appendPath(SZ_PATH_ENTRY_CGI)
                    .appendQueryParameter(SZK_API, SZ_WEBAPI_CMS)
                    .appendQueryParameter(SZK_METHOD, SZ_WEBAPI_CMS_REDIRECT_METHOD)
                    .appendQueryParameter(SZK_VERSION, String.valueOf(SZ_WEBAPI_CMS_REDIRECT_VERSION))
                    .appendQueryParameter("isMFStream", String.valueOf(true))
                    .appendQueryParameter(SZK_DS_ID, String.valueOf(mDsId))
                    .appendQueryParameter("webAPI", new Gson().toJson(webapiObj))
                    .build().toString();
        }
    }

    @Override
    protected String getCgiUrl() {
        // Direct case calls liveview_src.cgi; the redirect case routes the same CGI through
        // cmsRedirect.cgi, naming it in redirectCgi and the target in redirectDsId.
        if (!isRedirect()) {
            return new Uri.Builder()
                    .scheme(getProtocol())
                    .encodedAuthority(getAddress())
                    .appendPath("webman")
                    .appendPath("3rdparty")
                    .appendPath("SurveillanceStation")
                    .appendPath("cgi")
                    .appendPath("liveview_src.cgi")
                    .appendQueryParameter("isFromPlugin", String.valueOf(1))
                    .appendQueryParameter("camera", String.valueOf(mCamIdOnRec))
                    .appendQueryParameter("isCrossSite", String.valueOf(0))
                    .appendQueryParameter("itemType", String.valueOf(0))
                    .build().toString();
        } else {
            return new Uri.Builder()
                    .scheme(getProtocol())
                    .encodedAuthority(getAddress())
                    .appendPath("webman")
                    .appendPath("3rdparty")
                    .appendPath("SurveillanceStation")
                    .appendPath("cgi")
                    .appendPath("cmsRedirect.cgi")
                    .appendQueryParameter("redirectCgi", "liveview_src.cgi")
                    .appendQueryParameter("redirectDsId", String.valueOf(mDsId))
                    .appendQueryParameter("isFromPlugin", String.valueOf(1))
                    .appendQueryParameter("camera", String.valueOf(mCamIdOnRec))
                    .appendQueryParameter("itemType", String.valueOf(0))
                    .appendQueryParameter("isMFStream", String.valueOf(true))
                    .build().toString();
        }
    }

    @Override
    public List<SynoPlayerConfig.PlayMode> getPlayModePriorityList() {
        // The order is Multicast first when needToTryMulticast allows it, then WebSocket when
        // allowed, and finally exactly one of Cgi or WebApi. That final entry keeps the list from
        // ever being empty. Because the result is cached, later changes to these conditions only
        // apply to a new config.
        if (mPlayModeList == null) {
            mPlayModeList = new ArrayList<>();
            if (needToTryMulticast()) {
                mPlayModeList.add(SynoPlayerConfig.PlayMode.Multicast);
            }
            if (SVSPkgVersionUtils.INSTANCE.isAllowWebSocketStreaming()) {
                mPlayModeList.add(SynoPlayerConfig.PlayMode.WebSocket);
            }
            if (!SVSPkgVersionUtils.INSTANCE.isSupportLiveViewSrcWebapi()) {
                mPlayModeList.add(SynoPlayerConfig.PlayMode.Cgi);
            } else {
                mPlayModeList.add(SynoPlayerConfig.PlayMode.WebApi);
            }
        }
        return mPlayModeList;
    }

    /**
     * multicast needs the addon, the camera's mobile multicast setting
     * and a connectivity type of 1 or 2
     */
    private boolean needToTryMulticast() {
        if (!SessionDataManager.INSTANCE.isAddonEnable(SVSDefine.AddonService.SERVICE_LIVEVIEW_MULTICAST)) {
            return false;
        }

        boolean isCamModelEnabled = mCamModel.getEnableMulticastMobile();
        if (!isCamModelEnabled) {
            return false;
        }

        // Without a current server URL there is nothing to measure connectivity against, so
        // multicast is skipped.
        HttpUrl httpUrl = WebAPI.getInstance().getHttpUrl();
        if (httpUrl == null) {
            return false;
        }

        int connectivity = SVSNetworkUtils.INSTANCE.getConnectivity(httpUrl.url());
        return connectivity == 2 || connectivity == 1;
    }
}
