/*
 * Sets how push notifications are muted for the paired device, either for a number of seconds or
 * by a start/end schedule, by calling SetSchedule, version 1. A constructor picks the mode, and
 * doNetworkAction builds the parameters for that mode together with the paired target ID. After
 * success, onPostSuccess copies the same values into the shared mute data held by
 * SrvNotificationDataManager, so local state matches what was sent.
 */
package com.zalvono.dscam.tasks.notification;

import com.zalvono.bee.cam.data.local.BCPushDataManager;
import com.zalvono.bee.cam.data.local.model.PushPairedInfo;
import com.zalvono.bee.cam.data.local.model.PushPairedInfoKt;
import com.zalvono.dscam.models.SrvNotificationDataManager;
import com.zalvono.dscam.net.WebApiException;
import com.zalvono.dscam.net.svswebapi.ApiSrvNotificationMobileSetting;
import com.zalvono.dscam.tasks.AbstractNetworkTask;
import com.zalvono.dscam.vos.svswebapi.notification.SrvNotificationPushInfo;
import com.zalvono.svslib.core.util.SVSNetworkUtilsKt;
import com.zalvono.svslib.core.vos.BasicVo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class SrvNotificationSetMuteTask extends AbstractNetworkTask<BasicVo> {

    /**
     * Mode of the request; NONE is only the field default, since each constructor sets DURATION or
     * SCHEDULE.
     */
    enum Type {
        NONE,
        DURATION,
        SCHEDULE
    }

    private boolean blMuteSchedule = false;
    private int muteScheduleStart = 0;
    private int muteScheduleEnt = 0;
    private long muteDurationSeconds = 0;
    private Type muteType = Type.NONE;

    public SrvNotificationSetMuteTask(long muteDurationSeconds) {
        this.muteType = Type.DURATION;
        this.muteDurationSeconds = muteDurationSeconds;
    }

    /**
     * Hours and minutes are first turned into an SVS schedule value and then translated from local
     * to NAS form, so the fields hold the values that are sent to the server and later stored by
     * onPostSuccess.
     */
    public SrvNotificationSetMuteTask(boolean blMuteSchedule, int muteScheduleStartHour, int muteScheduleStartMinute, int muteScheduleEntHour, int muteScheduleEntMinute) {
        this.muteType = Type.SCHEDULE;
        this.blMuteSchedule = blMuteSchedule;
        this.muteScheduleStart = SrvNotificationDataManager.translateLocalToNasSchedule(SrvNotificationDataManager.getSVSScheduleType(muteScheduleStartHour, muteScheduleStartMinute));
        this.muteScheduleEnt = SrvNotificationDataManager.translateLocalToNasSchedule(SrvNotificationDataManager.getSVSScheduleType(muteScheduleEntHour, muteScheduleEntMinute));
    }

    @Override
    protected BasicVo doNetworkAction() throws Exception {
        if (muteType == Type.NONE) return null;

        PushPairedInfo pushPairedInfo = BCPushDataManager.Companion.getInstance().getPushPairedInfo();
        // Without paired push info, or with a target ID that fails the legality check, no request
        // is made and the result is null.
        if (pushPairedInfo == null || !PushPairedInfoKt.isTargetIDLegal(pushPairedInfo)) return null;

        int targetId = pushPairedInfo.getTargetId();
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(SVSNetworkUtilsKt.SVSApiParam("target_id", targetId));

        // Duration mode sends only mute_for; any other mode sends the enable flag with the
        // converted start and end.
        if (muteType == Type.DURATION) {
            params.add(SVSNetworkUtilsKt.SVSApiParam("mute_for", muteDurationSeconds));
        } else {
            params.add(SVSNetworkUtilsKt.SVSApiParam("mute_sche_enable", blMuteSchedule));
            params.add(SVSNetworkUtilsKt.SVSApiParam("mute_sche_start", muteScheduleStart));
            params.add(SVSNetworkUtilsKt.SVSApiParam("mute_sche_end", muteScheduleEnt));
        }

        // to SVS
        ApiSrvNotificationMobileSetting api = new ApiSrvNotificationMobileSetting(SrvNotificationPushInfo.class);
        api.setApiMethod("SetSchedule")
                .setApiVersion(1)
                .putParams(params);

        BasicVo result = (BasicVo) api.call();
        // An exception is thrown only for a response that is not successful and carries an error;
        // a null result is returned as is.
        if (result != null && !result.isSuccess() && result.getError() != null) {
            throw WebApiException.get(ApiSrvNotificationMobileSetting.class, api.getErrorInfo(result.getError().getCode()));
        }

        return result;
    }

    @Override
    protected void onPostSuccess(BasicVo result) {
        super.onPostSuccess(result);
        if (muteType == Type.DURATION) {
            SrvNotificationDataManager.getInstance().getMuteData().setDurationEndTime(muteDurationSeconds);
        } else {
            SrvNotificationDataManager.getInstance().getMuteData().setScheduleEnabled(blMuteSchedule);
            SrvNotificationDataManager.getInstance().getMuteData().setScheduleStart(muteScheduleStart);
            SrvNotificationDataManager.getInstance().getMuteData().setScheduleEnd(muteScheduleEnt);
        }
    }
}
