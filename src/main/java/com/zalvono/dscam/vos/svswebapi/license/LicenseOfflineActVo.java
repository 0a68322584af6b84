/*
 * Holds an offline activation reply directly on the object, with no data wrapper: a blocked flag,
 * an encoded data string, an int timestamp, an error code and a map from string keys to integers.
 */
package com.zalvono.dscam.vos.svswebapi.license;

import com.zalvono.svslib.core.vos.BasicVo;

import java.util.Map;

public class LicenseOfflineActVo extends BasicVo {
    private boolean has_blocked;
    private String encData;
    private int timestamp;
    private int error_code;
    private Map<String, Integer> checkList;

    public int getTimestamp() {
        return timestamp;
    }

    public int getErrorCode() {
        return error_code;
    }

    public boolean isBlocked() {
        return has_blocked;
    }

    public String getEncData() {
        return encData;
    }

    public Map<String, Integer> getCheckList() {
        return checkList;
    }

}
