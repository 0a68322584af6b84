/*
 * Wraps a notification mute response: a schedule on/off flag, schedule start and end values, and a
 * mute duration, all read through plain getters on data.
 */
package com.zalvono.dscam.vos.svswebapi.notification;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvNotificationMuteInfo extends BasicVo {
    private SrvNotificationMuteVo data;

    public SrvNotificationMuteVo getData() {
        return data;
    }

    public class SrvNotificationMuteVo {
        private boolean mute_sche_enable;
        /**
         * Start and end are returned exactly as stored. Nothing here checks their range or their
         * order.
         */
        private int mute_sche_start;
        private int mute_sche_end;
        private long mute_for;

        public boolean isScheEnabled() {
            return mute_sche_enable;
        }

        public int getScheStart() {
            return mute_sche_start;
        }

        public int getScheEnd() {
            return mute_sche_end;
        }

        public long getDuration() {
            return mute_for;
        }
    }
}
