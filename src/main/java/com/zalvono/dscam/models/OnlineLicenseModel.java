/*
 * Swipe-list model for one server license: rows use the license id and headers take -1, -2 and so
 * on from a static counter.
 */
package com.zalvono.dscam.models;

import androidx.annotation.NonNull;

import com.zalvono.dscam.vos.svswebapi.license.LicenseVo;

public class OnlineLicenseModel extends SwipeModel<LicenseVo> {

    // Header ids count down from -1
    private static int sectionId = 0;

    static void resetSectionId() {
        sectionId = 0;
    }

    public OnlineLicenseModel(@NonNull LicenseVo data, Boolean isHeader) {
        super(data, isHeader
                ? --sectionId
                : data.getId(), isHeader);
    }

    /**
     * Keeps characters 0–4 and 15–19, e.g. "ABCDEFGHIJKLMNOPQRST" becomes "ABCDE - ***** - ***** -
     * PQRST"; the key must have at least 20 characters.
     */
    public String getKeyString() {
        return getData().getKey().substring(0, 5) + " - ***** - ***** - " + getData().getKey().substring(15, 20);
    }
}
