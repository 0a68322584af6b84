/*
 * Holds central-management settings: whether central mode is enabled, its numeric mode, the paired
 * host name and a failover status code, all reached via getData().
 */
package com.zalvono.dscam.vos.svswebapi.cms;

import com.zalvono.svslib.core.vos.BasicVo;

public class CmsGetInfoVo extends BasicVo {
    private CmsGetInfoVoData data;

    public CmsGetInfoVoData getData() {
        return data;
    }

    public class CmsGetInfoVoData {
        private boolean central_enable;
        private int central_mode;
        private String central_paired_host_name;
        private int central_failover_status;

        /**
         * Getter names drop the central_ prefix of their fields; for example, getFailoverStatus()
         * returns central_failover_status.
         */
        public boolean getCentralEnable() {
            return central_enable;
        }

        public int getCentralMode() {
            return central_mode;
        }

        public String getPairedHostName() {
            return central_paired_host_name;
        }

        public int getFailoverStatus() {
            return central_failover_status;
        }
    }
}
