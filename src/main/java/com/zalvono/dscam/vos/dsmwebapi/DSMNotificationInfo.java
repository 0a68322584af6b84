/*
 * Holds a nested payload whose only value is a mobile notification flag, read by calling getData()
 * and then isMobileEnabled() on the result.
 */
package com.zalvono.dscam.vos.dsmwebapi;

import com.zalvono.svslib.core.vos.BasicVo;

public class DSMNotificationInfo extends BasicVo {
    private DSMNotificationVo data;

    public DSMNotificationVo getData() {
        return data;
    }

    public class DSMNotificationVo {
        private boolean mobile_enable;

        public boolean isMobileEnabled() {
            return mobile_enable;
        }
    }
}
