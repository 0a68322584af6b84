/*
 * Carries a cipher key, cipher token, public key and server time in an inner CipherDataVo that
 * callers reach through getData(); getData() returns null while the data field is unset.
 */
package com.zalvono.dscam.vos.dsmwebapi;

import com.zalvono.svslib.core.vos.BasicVo;

public class EncryptVo extends BasicVo {
    private CipherDataVo data;

    public CipherDataVo getData() {
        return data;
    }

    public class CipherDataVo {
        private String cipherkey;
        private String ciphertoken;
        private String public_key;
        /**
         * Plain int, so it holds values up to 2147483647.
         */
        private int server_time;

        public String getCipherKey() {
            return cipherkey;
        }

        public String getCipherToken() {
            return ciphertoken;
        }

        public String getPublicKey() {
            return public_key;
        }

        public int getServerTime() {
            return server_time;
        }
    }
}
