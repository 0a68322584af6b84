/*
 * Wraps a token registration response, exposing the returned oauth_id and token string through
 * getters on data.
 */
package com.zalvono.dscam.vos.svswebapi.notification;

import com.zalvono.svslib.core.vos.BasicVo;

public class SrvNotificationRegisterTokenVo extends BasicVo {
    private TokenVo data;

    public TokenVo getData() {
        return data;
    }

    public class TokenVo {
        private long oauth_id;
        private String token;

        public long getOauthId() {
            return oauth_id;
        }

        public String getToken() {
            return token;
        }
    }
}
