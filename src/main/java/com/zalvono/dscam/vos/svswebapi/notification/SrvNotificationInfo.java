/*
 * Wraps a notification settings response whose data object carries a single flag, read through
 * isSyncDSMNotify. getData returns null while data is unset.
 */
package com.zalvono.dscam.vos.svswebapi.notification;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvNotificationInfo extends BasicVo {
    private NotificationVo data;

    public NotificationVo getData() {
        return data;
    }

    public class NotificationVo {
        private boolean blSyncDSMNotify;
        public boolean isSyncDSMNotify() {
            return blSyncDSMNotify;
        }
    }
}
