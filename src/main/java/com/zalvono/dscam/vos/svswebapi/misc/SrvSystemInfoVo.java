/*
 * Wraps a response whose data carries a time-zone description string, read through
 * getData().getTimeZoneDesc(); no code here assigns either field.
 */
package com.zalvono.dscam.vos.svswebapi.misc;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvSystemInfoVo extends BasicVo {

    private SystemInfo data;

    public SystemInfo getData() {
        return data;
    }

    public class SystemInfo {
        private String  time_zone_desc;

        public String getTimeZoneDesc() {
            return time_zone_desc;
        }
    }
}
