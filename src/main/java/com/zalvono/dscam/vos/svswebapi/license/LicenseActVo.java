/*
 * Carries license activation results as three strings for the error, invalid and warning lists,
 * reached through getData(); each stays a single string and is not split into items here.
 */
package com.zalvono.dscam.vos.svswebapi.license;

import com.zalvono.svslib.core.vos.BasicVo;

public class LicenseActVo extends BasicVo {
    private LicenseActVoData data;

    public LicenseActVoData getData(){
        return data;
    }

    public class LicenseActVoData {
        private String activationErrorList;
        private String activationInvalidList;
        private String activationWarningList;

        public String getActivationErrorList() {
            return activationErrorList;
        }

        public String getActivationInvalidList() {
            return activationInvalidList;
        }

        public String getActivationWarningList() {
            return activationWarningList;
        }
    }
}
