/*
 * Lists servers in a central setup: getData() yields a CmsServerVo with one host CmsServer, an
 * array of recording servers, and total and offset counts. Each CmsServer carries an id, name, ip,
 * port, an enable flag and a numeric status.
 */
package com.zalvono.dscam.vos.svswebapi.cms;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvCmsListVo extends BasicVo {
    private CmsServerVo data;

    public CmsServerVo getData() {
        return data;
    }

    public class CmsServerVo {
        private int total;
        private int offset;
        private CmsServer host;
        private CmsServer[] recordingServers;

        public CmsServer getHost() {
            return host;
        }

        public int getOffset() {
            return offset;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Named getRecServers, but it returns the recordingServers array as stored.
         */
        public CmsServer[] getRecServers() {
            return recordingServers;
        }
    }

    /**
     * Has the same fields as SlavedsVo in SrvCmsSlavedsListVo, minus its slave mode, failover
     * status and RAM size.
     */
    public class CmsServer {
        private int id;
        private String name;
        private String ip;
        private int port;
        private boolean enable;
        private int status;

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
    }
}
