/*
 * A network task that fetches a recording as a stream. It builds a version 4 Download request for
 * the recording's DS, with the event, mount and archive ids, audio enabled, and the recording
 * event type. It adds an offset and a play time only when they were set. doNetworkAction runs that
 * request and returns the resulting InputStream.
 */
package com.zalvono.dscam.recording;

import com.zalvono.dscam.net.svswebapi.ApiSrvEvent;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.model.RecModel;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class SrvRecDownloadTask extends NetworkTask<Void, Void, InputStream> {
    private int mEventId;
    private int mDsId;
    /**
     * -1 means unset. Only the constructor taking a time range sets these two fields.
     */
    private long mPlayTimeMs = -1;
    private long mOffsetTimeMs = -1;
    private int mMountId;
    private int mArchId;

    private static final String ENABLE_AUDIO = "enableAudio";
    private static final String EVENT_ID = "eventId";
    private static final String ARCH_ID = "archId";
    private static final String MOUNT_ID = "mountId";
    private static final String PLAY_TIME_MS = "playTimeMs";
    private static final String OFFSET_TIME_MS = "offsetTimeMs";
    private static final String REC_EVT_TYPE = "recEvtType";

    /**
     * Sent as recEvtType on every request. It is protected, so subclasses can change the default
     * of 0.
     */
    protected int mRecEvtType = 0;

    private SrvRecDownloadTask(int eventId, int dsId, int mountId, int archId) {
        this.mEventId = eventId;
        this.mDsId = dsId;
        this.mMountId = mountId;
        this.mArchId = archId;
    }

    public SrvRecDownloadTask(RecModel recModel, long offsetTimeMs, long playTimeMs) {
        // Takes the ids from the model first, then stores the range. Passing -1 for either value
        // leaves that parameter out of the request.
        this(recModel);
        this.mOffsetTimeMs = offsetTimeMs;
        this.mPlayTimeMs = playTimeMs;
    }

    public SrvRecDownloadTask(RecModel recModel) {
        this(recModel.getId(), recModel.getDsId(), recModel.getMountId(), recModel.getArchId());
    }

    @Override
    protected InputStream doNetworkAction() throws Exception {
        // The stream is returned without being read, so closing it is left to whoever consumes the
        // task's result.
        return (InputStream) getRequest().call();
    }

    public ApiSrvEvent<InputStream> getRequest() {
        ApiSrvEvent<InputStream> request = new ApiSrvEvent<>(InputStream.class);

        request.setApiMethod("Download")
                .setApiVersion(4)
                .setDsId(mDsId)
                .putParams(getParams());

        return request;
    }

    protected List<Pair<String, String>> getParams() {
        List<Pair<String, String>> list = new ArrayList<>();
        // Example: with offset 5000 and play time -1, the list has six parameters and playTimeMs
        // is left out.
        list.add(SVSNetworkUtilsKt.SVSApiParam(EVENT_ID, mEventId));
        list.add(SVSNetworkUtilsKt.SVSApiParam(MOUNT_ID, mMountId));
        list.add(SVSNetworkUtilsKt.SVSApiParam(ARCH_ID, mArchId));
        list.add(SVSNetworkUtilsKt.SVSApiParam(ENABLE_AUDIO, true));
        list.add(SVSNetworkUtilsKt.SVSApiParam(REC_EVT_TYPE, mRecEvtType));

        // -1 means the range was not set
        if (mOffsetTimeMs != -1) {
            list.add(SVSNetworkUtilsKt.SVSApiParam(OFFSET_TIME_MS, mOffsetTimeMs));
        }

        if (mPlayTimeMs != -1) {
            list.add(SVSNetworkUtilsKt.SVSApiParam(PLAY_TIME_MS, mPlayTimeMs));
        }

        return list;
    }

}
