/*
 * Builds the playback endpoints for one recorded event and passes them to the base player config.
 * The event comes from either a RecModel or a TimelineRecModel. The constructors copy ids, time
 * range, codec and resolution into fields. getPlayModePriorityList tells the player which modes to
 * try, and getWebSocketUrl builds the stream URL for WebSocket mode. getWebApiUrl picks the
 * EventStream web API or the older streaming.cgi endpoint, depending on server package support,
 * and either way addresses the server directly or, when isRedirect() is true, wraps the same
 * parameters as JSON inside a CMS Redirect request carrying dsId.
 */
package com.zalvono.dscam.synoplayer;

import android.net.Uri;
import android.util.Size;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CameraDataManager;
import com.zalvono.dscam.timeLapse.TimeLapseModel;
import com.zalvono.svs.synoplayer.SynoPlayerConfig;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.model.RecModel;
import com.zalvono.svslib.core.model.TimelineRecModel;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;

import java.util.ArrayList;
import java.util.List;

public class SVSRecConfig extends SVSPlayerBaseConfig implements TagName {

    private final int mCamId;
    private final int mRecId;
    //The event type for playing timelapse recordings
    private int mEventType = 0;
    //Set when the config is built from a RecModel
    private RecModel mRecModel;
    //Set when the config is built from a TimelineRecModel
    private TimelineRecModel mTimelineRecModel;
    private int mMountId = 0;
    private int mArchId = 0;
    private List<SynoPlayerConfig.PlayMode> mPlayModeList;

    /**
     * The seek time is kept in milliseconds and is only converted to seconds when the WebSocket
     * URL is built.
     */
    public SVSRecConfig(RecModel model, long seekTimeMs) {
        super(model.getDsId(),
                model.getSnapshot(),
                model.getStartDate(),
                model.getStopDate(),
                seekTimeMs,
                model.getVideoType(),
                model.getAudioType());
        mRecModel = model;
        // With dsId 0 the model's own id is used, otherwise its id on the recording server; for
        // example dsId 0 and id 42 give mRecId 42, whatever getIdOnRecServer returns.
        mRecId = model.getDsId() == 0 ? model.getId() : model.getIdOnRecServer();
        mCamId = model.getCameraId();
        mMountId = model.getMountId();
        mArchId = model.getArchId();
        mIsG726LE = model.isG726LE();

        // Only time-lapse models carry an event type; every other RecModel keeps 0, which is what
        // gets sent as recEvtType.
        if(model instanceof TimeLapseModel) {
            mEventType = ((TimeLapseModel) model).getEventType();
        }

        setResolution(new Size(model.getWidth(), model.getHeight()));
    }

    /**
     * Passes no snapshot to the base class and leaves mMountId, mArchId and mEventType at 0, so
     * URLs built from this constructor send zeros for them.
     */
    public SVSRecConfig(TimelineRecModel model, long seekTimeMs) {
        super(model.getDsId(),
                null,
                model.getStartDate(),
                model.getStopDate(),
                seekTimeMs,
                model.getVideoType(),
                model.getAudioType());
        mTimelineRecModel = model;
        mRecId = model.getId();
        mCamId = model.getCamId();
        mIsG726LE = model.isG726LE();

        setResolution(new Size(model.getWidth(), model.getHeight()));
    }

    @Override
    public int getCamId() {
        return mCamId;
    }

    @Override
    public CamModel getCamModel() {
        // Looks the camera up through the shared CameraDataManager on every call; nothing is
        // cached in this config.
        return CameraDataManager.getInstance().getCameraById(getCamId());
    }

    @Override
    public boolean isLiveView() {
        return false;
    }

    @Override
    protected String getWebSocketUrl() {
        // The start position is sent in whole seconds with the remainder dropped, so a seek of
        // 90500 ms gives start=90.
        Uri.Builder builder = new Uri.Builder()
                .scheme(getWebSocketProtocol())
                .encodedAuthority(getAddress())
                .appendPath("ss_webstream_task")
                .appendPath("")
                .appendQueryParameter("method", "MixStream")
                .appendQueryParameter("stmSrc", String.valueOf(1))
                .appendQueryParameter("recEvtType", String.valueOf(mEventType))
                .appendQueryParameter("blAudio", "true")
                .appendQueryParameter("dsId", String.valueOf(mDsId))
                .appendQueryParameter("id", String.valueOf(mRecId))
                .appendQueryParameter("mountId", String.valueOf(0))
                .appendQueryParameter("archId", String.valueOf(0))
                .appendQueryParameter("start", String.valueOf(mSeekTimeMs / 1000))
                .appendQueryParameter("autoDrop", "true")
                .appendQueryParameter("refreshHeader", "true")
                .appendQueryParameter("reverse", Boolean.toString(mIsReverse));
        if (!mIsReverse) {
            // flushTo is only sent for forward playback
            builder.appendQueryParameter("flushTo", String.valueOf(mSeekTimeMs / 1000));
        }
        return builder.build().toString();
    }

    @Override
    protected String getWebApiUrl() {
        // Servers whose package supports the EventStream web API get entry.cgi; others fall back
        // to streaming.cgi, which also needs the time range and frame count for MJPEG recordings.
        if (SVSPkgVersionUtils.INSTANCE.isSupportEventStreamWebapi()) {
            return getRecUrl();
        } else {
            return getLegacyRecUrl();
        }
    }

    @Override
    public List<SynoPlayerConfig.PlayMode> getPlayModePriorityList() {
        // Built on the first call and then cached, so a later change in package support is not
        // reflected. WebSocket is tried first only when allowed, and WebApi is always the last
        // fallback.
        if (mPlayModeList == null) {
            mPlayModeList = new ArrayList<>();
            if (SVSPkgVersionUtils.INSTANCE.isAllowWebSocketStreaming()) {
                mPlayModeList.add(SynoPlayerConfig.PlayMode.WebSocket);
            }
            mPlayModeList.add(SynoPlayerConfig.PlayMode.WebApi);
        }
        return mPlayModeList;
    }

    private String getRecUrl() {
        String recUrl;
        // Direct mode puts every parameter on the entry.cgi query string.
        if (!isRedirect()) {
            recUrl = new Uri.Builder()
                    .scheme(getProtocol())
                    .encodedAuthority(getAddress())
                    .appendPath("webapi")
                    .appendPath("entry.cgi")
                    .appendQueryParameter("api", "SYNO.SurveillanceStation.Stream")
                    .appendQueryParameter("method", "EventStream")
                    .appendQueryParameter("version", String.valueOf(1))
                    .appendQueryParameter("recEvtType", String.valueOf(mEventType))
                    .appendQueryParameter("mountId", String.valueOf(mMountId))
                    .appendQueryParameter("eventId", String.valueOf(mRecId))
                    .appendQueryParameter("archId", String.valueOf(mArchId))
                    .build().toString();
        } else {
            // In redirect mode the same EventStream request is serialized as JSON, e.g.
            // {"api":"SYNO.SurveillanceStation.Stream",...,"eventId":42}, and sent as the webAPI
            // parameter of a CMS Redirect call, with dsId added alongside.
            JsonObject eventStreamObject = new JsonObject();
            eventStreamObject.addProperty("api", "SYNO.SurveillanceStation.Stream");
            eventStreamObject.addProperty("method", "EventStream");
            eventStreamObject.addProperty("version", 1);
            eventStreamObject.addProperty("recEvtType", mEventType);
            eventStreamObject.addProperty("mountId", mMountId);
            eventStreamObject.addProperty("eventId", mRecId);
            eventStreamObject.addProperty("archId", mArchId);

            String eventStreamWebapi = new Uri.Builder()
                    .scheme(getProtocol())
                    .encodedAuthority(getAddress())
                    .appendPath("webapi")
                    .appendPath("entry.cgi")
                    .appendQueryParameter("api", "SYNO.SurveillanceStation.CMS")
                    .appendQueryParameter("method", "Redirect")
                    .appendQueryParameter("version", String.valueOf(1))
                    .appendQueryParameter("isEventStream", String.valueOf(true))
                    .appendQueryParameter("dsId", String.valueOf(mDsId))
                    .appendQueryParameter("webAPI", new Gson().toJson(eventStreamObject))
                    .build().toString();
            recUrl = eventStreamWebapi;
        }

        return recUrl;
    }

    private String getLegacyRecUrl() {
        // Current time in seconds, narrowed to int, sent as the timestamp parameter.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        long startTime, stopTime, frameCount;
        boolean isMjpeg;

        // RecModel times are used as they are, while TimelineRecModel times are divided by 1000 to
        // give the seconds sent below; for example 125000 becomes 125.
        if (mRecModel != null) {
            startTime = mRecModel.getStartTime();
            stopTime = mRecModel.getStopTime();
            frameCount = mRecModel.getFrameCount();
            isMjpeg = mRecModel.getVideoType() == CamDefine.VideoType.MJPEG;
        } else if (mTimelineRecModel != null) {
            startTime = mTimelineRecModel.getRecStartTime() / 1000;
            stopTime = mTimelineRecModel.getRecStopTime() / 1000;
            frameCount = mTimelineRecModel.getFrameCount();
            isMjpeg = mTimelineRecModel.isMJPEG();
        } else {
            // Returns an empty URL when neither source model is set.
            return "";
        }

        String recUrl;
        if (!isRedirect()) {
            Uri.Builder builder = new Uri.Builder()
                    .scheme(getProtocol())
                    .encodedAuthority(getAddress())
                    .appendPath("webapi")
                    .appendPath("SurveillanceStation")
                    .appendPath("streaming.cgi")
                    .encodedQuery("eventId=" + mRecId)
                    .appendQueryParameter("api", "SYNO.SurveillanceStation.Streaming")
                    .appendQueryParameter("method", "EventStream")
                    .appendQueryParameter("version", String.valueOf(2))
                    .appendQueryParameter("mountId", String.valueOf(mMountId))
                    .appendQueryParameter("framestart", String.valueOf(0))
                    .appendQueryParameter("timestamp", String.valueOf(timestamp));
            if (isMjpeg) {
                // MJPEG playback also needs the time range and frame count
                builder.appendQueryParameter("isMjpegPlayer", String.valueOf(1));
                builder.appendQueryParameter("startTime", String.valueOf(startTime)); // seconds
                builder.appendQueryParameter("stopTime", String.valueOf(stopTime)); // seconds
                builder.appendQueryParameter("frameCount", String.valueOf(frameCount));
            }
            recUrl = builder.build().toString();
        } else {
            // The redirect payload carries the same base parameters, with mountId, framestart and
            // timestamp as JSON strings and eventId as a number; the MJPEG fields are not added
            // here.
            JsonObject eventStreamObject = new JsonObject();
            eventStreamObject.addProperty("api", "SYNO.SurveillanceStation.Streaming");
            eventStreamObject.addProperty("method", "EventStream");
            eventStreamObject.addProperty("version", 2);
            eventStreamObject.addProperty("eventId", mRecId);
            eventStreamObject.addProperty("mountId", String.valueOf(mMountId));
            eventStreamObject.addProperty("framestart", String.valueOf(0));
            eventStreamObject.addProperty("timestamp", String.valueOf(timestamp));

            // The Redirect call goes to streaming.cgi with the CMS API and carries the JSON above
            // as webAPI.
            String eventStreamWebapi = new Uri.Builder()
                    .scheme(getProtocol())
                    .encodedAuthority(getAddress())
                    .appendPath("webapi")
                    .appendPath("SurveillanceStation")
                    .appendPath("streaming.cgi")
                    .appendQueryParameter("api", "SYNO.SurveillanceStation.CMS")
                    .appendQueryParameter("method", "Redirect")
                    .appendQueryParameter("version", String.valueOf(1))
                    .appendQueryParameter("isEventStream", String.valueOf(true))
                    .appendQueryParameter("dsId", String.valueOf(mDsId))
                    .appendQueryParameter("webAPI", new Gson().toJson(eventStreamObject))
                    .build().toString();
            recUrl = eventStreamWebapi;
        }
        return recUrl;
    }
}
