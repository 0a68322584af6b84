/*
 * Holds a notification filter response: filter entries carrying bit flags and server event and
 * group ids, plus display info maps that turn those ids into keys and titles. The data object's
 * getters copy entries into new ArrayLists. The system, camera and more getters first run
 * prepareListVo on every entry, which fills the enum fields from the display info maps, and then
 * filter by group. getGroupTypeEnum and getEventTypeEnum return null until one of those three
 * getters has run. removeEmptyEventInfo drops event info with empty keys, so prepareListVo later
 * maps those ids to NOTIFICATION_EVENT_NOT_FOUND.
 */
package com.zalvono.dscam.vos.svswebapi.notification;

import android.text.TextUtils;

import com.zalvono.dscam.vos.svswebapi.notification.NotificationEventDefine.NotificationEventType;
import com.zalvono.dscam.vos.svswebapi.notification.NotificationEventDefine.NotificationGroupType;
import com.zalvono.svslib.core.vos.BasicVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class SVSNotificationFilterGetVo extends BasicVo {

    private NotificationFilterDataVo data;
    public NotificationFilterDataVo getData() {
        return this.data;
    }

    public class NotificationFilterListVo implements Serializable {
        private int filter;

        public int getFilter() {
            return filter;
        }
        /**
         * Tests only the bit of value 4, so filter 5 (binary 101) is enabled and filter 3 (binary
         * 011) is not.
         */
        public boolean isEnabled() {
            return (filter & 4) > 0;
        }

        /**
         * Sets or clears only the 4 bit and keeps the others: filter 1 becomes 5 when enabled, and
         * 5 becomes 1 when disabled.
         */
        public void setEnabled(boolean isEnable) {
            if(isEnable){
                this.filter = filter | 4;
            } else {
                this.filter = filter & ~4;
            }
        }

        // value: exist. Notification server provided.
        private int eventType;
        private int eventGroupType;

        // mapping result. the same as server.
        private NotificationGroupType mGroupType;
        private NotificationEventType mEventType;

        /**
         * Both are null until prepareListVo has run on this entry through getSystemList,
         * getCameraList or getMoreList.
         */
        public NotificationGroupType getGroupTypeEnum() { return mGroupType; }
        public NotificationEventType getEventTypeEnum() { return mEventType; }

        public int getEventType() {
            return eventType;
        }

        public int getGroupType() {
            return eventGroupType;
        }
    }

    public class NotificationFilterDataVo {
        private NotificationFilterListVo list[];
        private NotificationFilterDisplayInfoVo displayInfo;

        public NotificationFilterDisplayInfoVo getDisplayInfo() {
            return displayInfo;
        }

        /**
         * Entries are copied into a fresh list, but they are not prepared. The list objects are
         * shared, so a setEnabled call on them changes this data. Collections.addAll throws
         * NullPointerException if list is null.
         */
        public ArrayList<NotificationFilterListVo> getList() {
            ArrayList<NotificationFilterListVo> lists = new ArrayList<>();
            Collections.addAll(lists, list);
            return lists;
        }

        /**
         * Prepares every entry, including those it does not return, so it refreshes the enums on
         * the whole array. Array order is kept.
         */
        public ArrayList<NotificationFilterListVo> getSystemList() {
            ArrayList<NotificationFilterListVo> systemList
                    = new ArrayList<>();
            for (NotificationFilterListVo listVo: list) {
                prepareListVo(listVo);
                if(listVo.mGroupType == NotificationGroupType.SS_GROUP_SYSTEM) {
                    systemList.add(listVo);
                }
            }
            return systemList;
        }

        public ArrayList<NotificationFilterListVo> getCameraList() {
            ArrayList<NotificationFilterListVo> cameraList
                    = new ArrayList<>();
            for (NotificationFilterListVo listVo: list) {
                prepareListVo(listVo);
                if(listVo.mGroupType == NotificationGroupType.SS_GROUP_CAMERA) {
                    cameraList.add(listVo);
                }
            }
            return cameraList;
        }

        /**
         * An entry whose group id has no display info gets NOTIFICATION_GROUP_DEPRECATED, yet it
         * still passes this filter unless its event type is deprecated.
         */
        public ArrayList<NotificationFilterListVo> getMoreList() {
            ArrayList<NotificationFilterListVo> moreList
                    = new ArrayList<>();
            for (NotificationFilterListVo listVo: list) {
                prepareListVo(listVo);
                // Skip system. skip camera.
                if(listVo.mGroupType != NotificationGroupType.SS_GROUP_SYSTEM &&
                        listVo.mGroupType != NotificationGroupType.SS_GROUP_CAMERA &&
                        !listVo.mEventType.isDeprecated()) {
                    moreList.add(listVo);
                }
            }
            return moreList;
        }

        // Maps the server's event and group ids of listVo to their enum types.
        private void prepareListVo(NotificationFilterListVo vo) {
            // fill eventType
            NotificationFilterEventInfo eventInfo = displayInfo.eventInfo.get(vo.eventType);
            // displayInfo and both of its maps must be non-null before any of the three list
            // getters run, since both lookups dereference them. A missing event id gets
            // NOTIFICATION_EVENT_NOT_FOUND here instead of staying unset.
            if(eventInfo != null) {
                vo.mEventType = NotificationEventType.get(eventInfo.key);
            } else {
                vo.mEventType = NotificationEventType.NOTIFICATION_EVENT_NOT_FOUND;
            }
            // get Event Group type
            NotificationFilterEventGrpInfo eventGrpInfo = displayInfo.eventGrpInfo.get(vo.eventGroupType);
            // Group type is removed.
            // Or. eventType is removed.
            if(eventGrpInfo == null || vo.mEventType.isDeprecated() ) {
                // A deprecated event forces the deprecated group even when its group id is known,
                // which keeps such entries out of the system and camera lists.
                vo.mGroupType = NotificationGroupType.NOTIFICATION_GROUP_DEPRECATED;
            } else {
                vo.mGroupType = NotificationGroupType.get(eventGrpInfo.title);
            }
        }
    }

    public class NotificationFilterDisplayInfoVo {
        private Map<Integer, NotificationFilterEventInfo> eventInfo;
        private Map<Integer, NotificationFilterEventGrpInfo> eventGrpInfo;

        public Map<Integer, NotificationFilterEventGrpInfo> getEventGrpInfo() {
            return eventGrpInfo;
        }
        public Map<Integer, NotificationFilterEventInfo> getEventInfo() {
            return eventInfo;
        }

        /**
         * Removes through the values iterator so the backing map itself shrinks. TextUtils.isEmpty
         * is true for both null and "" keys. Events removed here resolve to
         * NOTIFICATION_EVENT_NOT_FOUND in prepareListVo.
         */
        public void removeEmptyEventInfo() {
            if(eventInfo != null) {
                Iterator<NotificationFilterEventInfo> it = eventInfo.values().iterator();
                while (it.hasNext()) {
                    if (TextUtils.isEmpty(it.next().key)) {
                        it.remove();
                    }
                }
            }
        }
    }

    public class NotificationFilterEventGrpInfo {
      public String title;
    }

    public class NotificationFilterEventInfo {
        public String key;
    }
}
