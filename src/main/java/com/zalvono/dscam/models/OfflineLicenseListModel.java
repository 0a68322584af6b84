/*
 * Wraps offline license records as swipe-list models, building one non-header OfflineLicenseModel
 * per record, in input order, through a private factory.
 */
package com.zalvono.dscam.models;

import androidx.annotation.NonNull;

import com.zalvono.dscam.offlinelicense.OfflineLicenseData;

import java.util.List;

public class OfflineLicenseListModel extends SwipeListModel<OfflineLicenseModel, OfflineLicenseData> {

    public OfflineLicenseListModel() {
    }

    /**
     * Each record takes the next row id from OfflineLicenseModel's static counter, so ids keep
     * increasing across rebuilds unless resetId is called.
     */
    public OfflineLicenseListModel(@NonNull List<OfflineLicenseData> data) {
        SwipeListFactory<OfflineLicenseModel, OfflineLicenseData> factory = new OfflineLicenseListFactory();
        for (OfflineLicenseData cd : data)
            add(factory.construct(cd));
    }

    private static class OfflineLicenseListFactory implements SwipeListFactory<OfflineLicenseModel, OfflineLicenseData> {

        @NonNull
        public OfflineLicenseModel construct(@NonNull OfflineLicenseData data) {
            return new OfflineLicenseModel(data, false);
        }
    }
}
