/*
 * Wraps the push settings response that has a sync flag, a mobile flag and a non-admin setting.
 * All three are read unchanged through getters on data.
 */
package com.zalvono.dscam.vos.svswebapi.notification;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvNotificationPushInfoNew extends BasicVo {
    private SrvNotificationPushNewVo data;

    public SrvNotificationPushNewVo getData() {
        return data;
    }

    public class SrvNotificationPushNewVo {
        private boolean blSyncDSMNotify;
        private boolean mobileEnable;
        /**
         * Returned as a raw int. This class does not interpret its values.
         */
        private int non_admin_setting;

        public boolean isSyncDSMNotify() {
            return blSyncDSMNotify;
        }

        public boolean isMobileEnabled() {
            return mobileEnable;
        }

        public int getNonAdminSetting() {
            return non_admin_setting;
        }
    }
}
