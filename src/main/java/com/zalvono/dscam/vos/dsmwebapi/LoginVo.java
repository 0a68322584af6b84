/*
 * Wraps a login result: getData() yields a SidVo holding the sid and did strings plus a
 * portal-port flag, each read through its own getter.
 */
package com.zalvono.dscam.vos.dsmwebapi;

import com.zalvono.svslib.core.vos.BasicVo;

public class LoginVo extends BasicVo {
    private SidVo data;

    public SidVo getData() {
        return data;
    }

    public class SidVo {
        private String did;
        private boolean is_portal_port;
        private String sid;

        public String getDid() {
            return did;
        }

        public String getSid() {
            return sid;
        }

        public boolean isPortalPort() {
            return is_portal_port;
        }
    }
}
