/*
 * Edits the camera-list filter on a copy of the shared filter model and writes the copy back only
 * when it differs. initCloneModel copies the CAMERALIST instance, initOptions adds the keyword,
 * source and camera status options, and updateOptionsData fills those options from the copy.
 * Results from the option screens arrive in onActivityResult, keyed by request-code ordinals, and
 * update the copy. exportModel then compares the copy with the shared instance.
 */
package com.zalvono.dscam.camera;

import android.app.Activity;
import android.content.Intent;

import com.zalvono.dscam.activities.BaseFilterActivity;
import com.zalvono.dscam.filter.FilterOptionBase;
import com.zalvono.dscam.filter.FilterOptionCamStatus;
import com.zalvono.dscam.filter.FilterOptionEditText;
import com.zalvono.dscam.filter.FilterOptionSource;
import com.zalvono.dscam.misc.Common;
import com.zalvono.dscam.models.SourceFilterListModel;
import com.zalvono.dscam.recording.RecPageFilterModel;

public class CameraFilterActivity extends BaseFilterActivity<RecPageFilterModel> {

    FilterOptionEditText mEditKeyword = null;
    FilterOptionSource mSource = null;
    /**
     * These fields start null, so updateOptionsData and onActivityResult depend on initOptions
     * having run first.
     */
    FilterOptionCamStatus mCamStatus = null;

    @Override
    protected void initOptions() {
        mEditKeyword = new FilterOptionEditText(this, FilterOptionBase.optionRequestCode.REQ_DATE_TIME);
        addFilterOptions(mEditKeyword);

        addFilterSpace();

        mSource = new FilterOptionSource(this, FilterOptionBase.optionRequestCode.REQ_SOURCE);
        addFilterOptions(mSource);

        mCamStatus = new FilterOptionCamStatus(this, FilterOptionBase.optionRequestCode.REQ_CAM_STATUS);
        addFilterOptions(mCamStatus);
    }

    @Override
    protected void updateOptionsData() {
        Common.SourceType sourceType = mCloneFilterModel.getSourceType();
        // The source id depends on the source type: the owner DS id for SERVER, the group id for
        // GROUP, and 0 for any other type such as ALL.
        int sourceId = 0;
        if (Common.SourceType.SERVER == sourceType) {
            sourceId = mCloneFilterModel.getOwnerDsId();
        } else if (Common.SourceType.GROUP == sourceType) {
            sourceId = mCloneFilterModel.getGroupId();
        }
        mEditKeyword.setData(new FilterOptionEditText.Param(mCloneFilterModel.getKeyword()));
        mSource.setData(new FilterOptionSource.SourceParam(sourceType, sourceId));
        // The status option gets both the any-flag and the stored status, so the picker can show
        // the earlier choice even while any is on.
        mCamStatus.setData(new FilterOptionCamStatus.CamStatusParam(mCloneFilterModel.isAnyCamStatus(), mCloneFilterModel.getCamStatus()));
    }

    @Override
    protected RecPageFilterModel initCloneModel() throws CloneNotSupportedException {
        return RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.CAMERALIST).clone();
    }

    @Override
    protected boolean exportModel() {
        RecPageFilterModel model = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.CAMERALIST);
        if (!mCloneFilterModel.isTheSameValue(SourceFilterListModel.SourceFilterType.CAMERALIST, model)) {
            model.setFilterModel(SourceFilterListModel.SourceFilterType.CAMERALIST, mCloneFilterModel);
            return true;
        }
        return false;
    }

    @Override
    protected void resetModel() {
        mCloneFilterModel.setKeyword("");
        mCloneFilterModel.setAnyCamStatus(true);
        mCloneFilterModel.setSourceType(Common.SourceType.ALL); //discard any selected servers or groups
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled option screen leaves the copy
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            // Request codes are the ordinals of the option request enum, matching the codes each
            // option was created with above.
            if (FilterOptionBase.optionRequestCode.REQ_CAM_STATUS.ordinal() == requestCode) {
                FilterOptionCamStatus.CamStatusParam camStatusParam = mCamStatus.parse(data, requestCode);
                mCloneFilterModel.setAnyCamStatus(camStatusParam.isAny);
                mCloneFilterModel.setCamStatus(camStatusParam.status);
            } else if (FilterOptionBase.optionRequestCode.REQ_SOURCE.ordinal() == requestCode) {
                FilterOptionSource.SourceParam sourceParam = mSource.parse(data, requestCode);
                mCloneFilterModel.setSourceType(sourceParam.sourceType);
                // Only the id that matches the source type is updated and the other keeps its old
                // value; for ALL, neither id changes.
                if (Common.SourceType.SERVER == sourceParam.sourceType) {
                    mCloneFilterModel.setOwnerDsId(sourceParam.sourceId);
                } else if (Common.SourceType.GROUP == sourceParam.sourceType) {
                    mCloneFilterModel.setGroupId(sourceParam.sourceId);
                }
            }
        }
    }
}
