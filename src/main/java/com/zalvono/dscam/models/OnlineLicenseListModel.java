/*
 * Wraps server license entries as swipe-list models, one OnlineLicenseModel per entry, each using
 * the license's own id as its row id.
 */
package com.zalvono.dscam.models;

import androidx.annotation.NonNull;

import com.zalvono.dscam.vos.svswebapi.license.LicenseVo;

public class OnlineLicenseListModel extends SwipeListModel<OnlineLicenseModel, LicenseVo> {

    public OnlineLicenseListModel() {
    }

    /**
     * The comparison is exact and case-sensitive. Dropped entries are absent from every lookup in
     * OnlineLicenseDataManager.
     */
    public OnlineLicenseListModel(@NonNull LicenseVo[] data) {
        SwipeListFactory<OnlineLicenseModel, LicenseVo> factory = new LicenseListFactory();
        for (LicenseVo cd : data) {
            // Skip the "default" key entry
            if (!cd.getKey().equals("default"))
                add(factory.construct(cd));
        }
    }

    private static class LicenseListFactory implements SwipeListFactory<OnlineLicenseModel, LicenseVo> {

        @NonNull
        public OnlineLicenseModel construct(@NonNull LicenseVo data) {
            return new OnlineLicenseModel(data, false);
        }
    }
}
