/*
 * Reports license usage: getData() returns key_total, key_used and key_max counts plus an array of
 * LicenseVo entries. The getters keep the underscored field names, such as getKey_used().
 */
package com.zalvono.dscam.vos.svswebapi.license;

import com.zalvono.svslib.core.vos.BasicVo;

public class LicenseLoadVo extends BasicVo {
    private LicenseLoadVoData data;

    public LicenseLoadVoData getData(){
        return data;
    }

    public class LicenseLoadVoData {
        private int key_total;
        private int key_used;
        private int key_max;
        private LicenseVo[] license;

        public int getKey_max() {
            return key_max;
        }

        public int getKey_total() {
            return key_total;
        }

        public int getKey_used() {
            return key_used;
        }

        public LicenseVo[] getLicense() {
            return license;
        }
    }
}
