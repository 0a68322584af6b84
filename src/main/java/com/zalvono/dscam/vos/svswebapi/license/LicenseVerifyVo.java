/*
 * Carries a license verification result: getData() returns a verify_key int, a blacklist string
 * and a list of KeyInfo entries, each exposing only a quota.
 */
package com.zalvono.dscam.vos.svswebapi.license;

import com.zalvono.svslib.core.vos.BasicVo;

import java.util.List;

public class LicenseVerifyVo extends BasicVo {
    private LicenseVerifyVoData data;

    public LicenseVerifyVoData getData(){
        return data;
    }

    public class LicenseVerifyVoData {
        private int verify_key;
        private String blacklist;
        private List<KeyInfo> keyInfo;

        public int getVerifyKey() {
            return verify_key;
        }

        public String getBlackList() {
            return blacklist;
        }

        /**
         * Returns the list field as stored, so it is null when absent and shared with the caller
         * otherwise.
         */
        public List<KeyInfo> getKeyInfo() {
            return keyInfo;
        }
    }

    public class KeyInfo {
        private int quota;

        public int getQuota() {
            return quota;
        }

    }
}
