/*
 * Requests thumbnails for a list of timeline entries with the event GetThumbnail method, version
 * 5, building one JSON object per entry from its recording model. The request is skipped,
 * returning null, when the list is empty or the event API is not among the known APIs. Otherwise
 * it is sent to the server of the first entry's recording.
 */
package com.zalvono.dscam.tasks.recording;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvono.dscam.net.WebAPI;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvEvent;
import com.zalvono.dscam.tasks.NetworkTask;
import com.zalvono.svslib.core.manager.RecDataManager;
import com.zalvono.svslib.core.model.RecModel;
import com.zalvono.svslib.core.model.TimelineModel;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.rec.SVSRecThumbnailListVo;

import java.util.List;

public class SrvRecGetThumbnailTask extends NetworkTask<Void, Void, SVSRecThumbnailListVo> {
    private final List<TimelineModel> mTimelineModelList;

    public SrvRecGetThumbnailTask(List<TimelineModel> timelineDataModelList) {
        mTimelineModelList = timelineDataModelList;
    }

    @Override
    protected SVSRecThumbnailListVo doNetworkAction() throws Exception {
        return (mTimelineModelList != null) && (mTimelineModelList.size() != 0)  && (WebAPI.getInstance().getKnownAPI(ApiSrvEvent.GetSupportedApiName()) != null) ?
                requestGetThumbnail() : null;
    }

    private SVSRecThumbnailListVo requestGetThumbnail() throws Exception {
        ApiSrvEvent<SVSRecThumbnailListVo> api = new ApiSrvEvent<>(SVSRecThumbnailListVo.class);
        RecModel model = RecDataManager.INSTANCE.getRecModel(mTimelineModelList.get(0).getRecId());
        // If the first entry has no recording model, there is no server ID to target, so nothing
        // is requested.
        if (model == null) return null;

        api.setApiMethod("GetThumbnail")
                .setApiVersion(5)
                .setDsId(model.getDsId())
                .putParam(SVSNetworkUtilsKt.SVSApiParamWithoutDoubleQuoted("eventInfo", getEventInfo().toString()));

        SVSRecThumbnailListVo result = api.call();
        if ((result != null) && (result.getError() != null)) {
            throw WebApiException.get(ApiSrvEvent.class, api.getErrorInfo(result.getError().getCode()));
        }
        return result;
    }

    private JsonArray getEventInfo() {
        JsonArray eventsInfo = new JsonArray();
        for (TimelineModel model : mTimelineModelList) {
            RecModel recModel = RecDataManager.INSTANCE.getRecModel(model.getRecId());
            // Entries whose recording model is not found are left out of the array rather than
            // failing the request.
            if (recModel == null) continue;

            JsonObject eventInfo = new JsonObject();
            // Recordings from server 0 use the local camera ID, and others use the camera ID on
            // their recording server.
            eventInfo.addProperty("cameraId", recModel.getDsId() == 0 ? recModel.getCameraId() : recModel.getCamIdOnRecServer());
            eventInfo.addProperty("archId", recModel.getArchId());
            eventInfo.addProperty("mountId", recModel.getMountId());
            eventInfo.addProperty("startTime", recModel.getStartTime());
            // Converts the target time from milliseconds to whole seconds, so 1500000000999
            // becomes 1500000000.
            eventInfo.addProperty("targetTime", model.getStartDate().getTime()/1000);
            eventsInfo.add(eventInfo);
        }
        return eventsInfo;
    }
}
