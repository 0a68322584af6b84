/*
 * Represents one row of a notification list. A row is either a placeholder header or footer built
 * from a ModelType, or a notification built from a push notification response or a stored history
 * record. Message data comes from the NotificationMessage, whose extra data supplies the snapshot
 * id and camera ids. The Swipeable methods keep the selection, view type and header name for the
 * list; only HEADER placeholders get the header view type.
 */
package com.zalvono.dscam.models;

import android.graphics.Bitmap;

import com.zalvono.bee.cam.data.local.model.NotificationHistory;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.sns.SNSResponse;
import com.zalvono.dscam.sns.SNSUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.model.BaseModel;
import com.zalvono.svslib.core.model.Swipeable;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationModel extends BaseModel implements Swipeable, TagName {

    /**
     * Each id is passed to the base model as the placeholder row's id, so all rows of one type
     * share it.
     */
    public enum ModelType {
        NORMAL(0),
        HEADER(-1),
        LIST_FOOTER(-2),
        DATE_FOOTER(-3),
        ;
        int id;
        ModelType(int id) {
            this.id = id;
        }
    }

    private Bitmap snapshot = null;

    private String userId;
    private String stationId;
    private int eventId;
    private String registerToken;
    private long serverTime;
    private Date eventTime;
    private SNSResponse.NotificationMessage message;
    private boolean isRead = false;
    private boolean isViewed = false;
    private String eventCategory;
    private String notificationGroup;
    private String notificationGroupId;
    private String notificationTypeId;
    private String camId;

    private ViewType mViewType = ViewType.NORMAL;
    private boolean mblSelected = false;
    private String mHeaderName = "";

    private ModelType mModelType = ModelType.NORMAL;
    private static int sectionId = 0;

    /**
     * No message is set here, so message-based getters such as getMessageText need setMessage to
     * be called first on these rows.
     */
    public NotificationModel(ModelType type) {
        super(type.id);
        switch (type) {
            case HEADER:
                setViewType(ViewType.HEADER);
                break;
            case NORMAL:
            case LIST_FOOTER:
            case DATE_FOOTER:
            default:
                setViewType(ViewType.NORMAL);
                break;
        }
        mModelType = type;
    }

    /**
     * Uses the event id as the base model id, but leaves the eventId field at 0 and the user,
     * station, category, group and camera fields null.
     */
    public NotificationModel(SNSResponse.Notification notification) {
        super(notification.getEventId());
        registerToken = notification.getRegisterToken();
        serverTime = notification.getServerTime();
        eventTime = notification.getEventTime();
        message = notification.getMessage();
    }

    /**
     * Uses the history record id as the base model id. The notification time sets both serverTime
     * and eventTime, and Date reads it as epoch milliseconds.
     */
    public NotificationModel(NotificationHistory history) {
        super(history.getId());
        userId = history.getUserId();
        stationId = history.getStationId();
        eventId = history.getEventId();
        // Stored records carry no register token, so it is set to an empty string rather than left
        // null.
        registerToken = "";
        serverTime = history.getNotificationTime();
        eventTime = new Date(history.getNotificationTime());
        isRead = history.isRead();
        isViewed = history.isViewed();
        eventCategory = history.getEventCategory();
        notificationGroup = history.getNotificationGroup();
        notificationGroupId = history.getNotificationGroupId();
        notificationTypeId = history.getNotificationTypeId();
        camId = history.getCamId();
        // NotificationMessage is an inner class, so an SNSResponse instance is created to own it;
        // parse then fills it from the record.
        message = new SNSResponse().new NotificationMessage();
        message.parse(history);
    }

    static void resetSectionId() {
        sectionId = 0;
    }

    public String getUserId() {
        return userId;
    }

    public String getStationId() {
        return stationId;
    }

    public int getEventId() {
        return eventId;
    }

    public String getRegisterToken() {
        return registerToken;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getEventTimeText() {
        // Time of day only, in 24-hour form, such as 14:05:09.
        return SynoUtils.formatDateTime(getEventTime(), "HH:mm:ss");
    }

    public Date getEventTime() {
        return eventTime;
    }

    public String getMessageText() {
        return message.getRawData();
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public int getSnapshotId() {
        String snapshotId = SNSUtils.getItemInExtraData(message.getExtraData(), "snapshotid");
        // Returns 0 when absent. A non-numeric value makes parseInt throw NumberFormatException,
        // which is not caught here.
        if (snapshotId != null)
            return Integer.parseInt(snapshotId);
        else
            return 0;
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    public List<Integer> getCamIds() {
        List<Integer> camIds = new ArrayList<>();
        try {
            // Expects ids separated by a comma and a space, so "3, 12" gives [3, 12]. If the
            // lookup returns null, split throws and the catch returns an empty list. Ids parsed
            // before a bad entry are kept, so "3, x" gives [3].
            String[] camIdStrings = SNSUtils.getItemInExtraData(message.getExtraData(), "camid").split(", ");
            for (String camIdString : camIdStrings) {
                camIds.add(Integer.parseInt(camIdString.trim()));
            }
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Notification, "Get camera id Exception", e);
            e.printStackTrace();
        }
        return camIds;
    }

    public void setMessage(SNSResponse.NotificationMessage message) {
        this.message = message;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setViewed(boolean viewed) {
        this.isViewed = viewed;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public boolean isSelected() {
        return mblSelected;
    }

    @Override
    public void setSelected(boolean blSelected) {
        this.mblSelected = blSelected;
    }

    @Override
    public ViewType getViewType() {
        return mViewType;
    }

    @Override
    public void setViewType(ViewType type) {
        this.mViewType = type;
    }

    @Override
    public String getHeaderName() {
        return mHeaderName;
    }

    @Override
    public void setHeaderName(String name) {
        mHeaderName = name;
    }

    @Override
    public int getItemId() {
        return this.getId();
    }

    @Override
    public boolean isHeader() {
        // Decided by view type, not model type, so only the HEADER constructor path sets it unless
        // setViewType is called.
        return this.mViewType == ViewType.HEADER;
    }

    @Override
    public boolean toggleSelected() {
        // Flips the flag and returns the new value.
        return mblSelected = !mblSelected;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public String getNotificationGroup() {
        return notificationGroup;
    }

    public String getNotificationGroupId() {
        return notificationGroupId;
    }

    public String getNotificationTypeId() {
        return notificationTypeId;
    }

    public String getCamId() {
        return camId;
    }

    public ModelType getModelType() {
        return mModelType;
    }
}
