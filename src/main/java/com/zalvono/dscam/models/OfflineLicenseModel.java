/*
 * Swipe-list model for one offline license record. It gives SwipeModel an id from one of two
 * static counters: rows get 0, 1, 2 and so on, headers -1, -2 and so on, until the counters are
 * reset.
 */
package com.zalvono.dscam.models;

import androidx.annotation.NonNull;

import com.zalvono.dscam.offlinelicense.OfflineLicenseData;

import java.util.Date;

public class OfflineLicenseModel extends SwipeModel<OfflineLicenseData> {
    /**
     * Row id counter shared by every instance; it only goes back to 0 through resetId.
     */
    private static int id = 0;

    // Header ids count down from -1
    private static int sectionId = 0;

    /**
     * Kept apart from the record's own create date and set only through setCreateDate.
     */
    private Date mCreateDate;

    static void resetId() {
        id = 0;
    }

    static void resetSectionId() {
        sectionId = 0;
    }

    public OfflineLicenseModel(@NonNull OfflineLicenseData data, Boolean isHeader) {
        super(data, isHeader
                ? --sectionId
                : id++, isHeader);
    }

    public void setCreateDate(Date date) {
        mCreateDate = date;
    }

    public Date getCreateDate() {
        return mCreateDate;
    }

}
