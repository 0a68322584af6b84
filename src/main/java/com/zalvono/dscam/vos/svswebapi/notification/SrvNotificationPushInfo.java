/*
 * Wraps a push notification settings response with delivery flags, a message interval and two
 * email addresses. Each value is returned unchanged through a getter on data.
 */
package com.zalvono.dscam.vos.svswebapi.notification;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvNotificationPushInfo extends BasicVo {
    private SrvNotificationPushVo data;

    public SrvNotificationPushVo getData() {
        return data;
    }

    public class SrvNotificationPushVo {
        private boolean attachSnapshot;
        private boolean enableInterval;
        private boolean mobileEnable;
        private boolean synoMailEnable;
        /**
         * Returned regardless of enableInterval. Callers check isEnableInterval themselves before
         * applying it.
         */
        private int msgInterval;
        /**
         * Both emails stay null unless filled, and getters pass null through.
         */
        private String primaryEmail;
        private String secondaryEmail;

        public boolean isAttachSnapshot() {
            return attachSnapshot;
        }

        public boolean isEnableInterval() {
            return enableInterval;
        }

        public boolean isMobileEnabled() {
            return mobileEnable;
        }

        public boolean isSynoMailEnable() {
            return synoMailEnable;
        }

        public int getMsgInterval() {
            return msgInterval;
        }

        public String getPrimaryEmail() {
            return primaryEmail;
        }

        public String getSecondaryEmail() {
            return secondaryEmail;
        }
    }
}
