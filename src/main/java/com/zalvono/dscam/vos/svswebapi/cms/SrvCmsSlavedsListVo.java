/*
 * Lists slave servers: getData() gives a CmsSlavedsListVo holding a total count and an array of
 * SlavedsVo, each with connection details, an enable flag, and a numeric status, slave mode,
 * failover status and RAM size.
 */
package com.zalvono.dscam.vos.svswebapi.cms;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvCmsSlavedsListVo extends BasicVo {
    private CmsSlavedsListVo data;

    public CmsSlavedsListVo getData() {
        return data;
    }

    public class CmsSlavedsListVo {
        private int total;
        private SlavedsVo[] slaveds;

        /**
         * Returns the slaveds field; total is stored separately, and nothing in this class checks
         * that it equals the array length.
         */
        public SlavedsVo[] getSlavedsList() {
            return slaveds;
        }

        public int getTotal() {
            return total;
        }
    }

    public class SlavedsVo {
        private int id;
        private String name;
        private String ip;
        private int port;
        private boolean enable;
        private int status;
        /**
         * Field names mix snake_case and camelCase, while every getter uses camelCase, such as
         * getSlaveMode() for slave_mode.
         */
        private int slave_mode;
        private int failoverStatus;
        private int ramSize;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }

        public boolean isEnable() {
            return enable;
        }

        public int getStatus() {
            return status;
        }

        public int getSlaveMode() {
            return slave_mode;
        }

        public int getFailoverStatus() {
            return failoverStatus;
        }

        public int getRamSize() {
            return ramSize;
        }
    }
}
