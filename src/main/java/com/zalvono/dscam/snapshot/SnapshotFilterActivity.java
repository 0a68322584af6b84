/*
 * Filter screen for the snapshot list: it builds keyword, date-time and lock options and edits a
 * clone of the list controller's filter model rather than the shared one. updateOptionsData pushes
 * the clone's fields into the options, onActivityResult copies chosen lock and date-time values
 * back into the clone, and exportModel writes the clone to the controller only when its values
 * differ. resetModel clears the clone alone, so the shared model changes only through exportModel.
 */
package com.zalvono.dscam.snapshot;

import android.content.Intent;
import android.util.SparseArray;

import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.BaseFilterActivity;
import com.zalvono.dscam.filter.FilterOptionBase;
import com.zalvono.dscam.filter.FilterOptionBoolean;
import com.zalvono.dscam.filter.FilterOptionDateTime;
import com.zalvono.dscam.filter.FilterOptionEditText;

public class SnapshotFilterActivity extends BaseFilterActivity<SnapshotFilterModel> {

    private FilterOptionBoolean mLockOption = null;
    private FilterOptionDateTime mDateTimeOption = null;
    private FilterOptionEditText mEditKeyword = null;

    @Override
    protected void initOptions() {
        mEditKeyword = new FilterOptionEditText(this, FilterOptionBase.optionRequestCode.REQ_KEYWORD);
        addFilterOptions(mEditKeyword);

        mDateTimeOption = new FilterOptionDateTime(this, FilterOptionBase.optionRequestCode.REQ_DATE_TIME);
        addFilterOptions(mDateTimeOption);

        addFilterSpace();

        mLockOption = new FilterOptionBoolean(this, getString(R.string.event_archive), FilterOptionBase.optionRequestCode.REQ_LOCK);
        addFilterOptions(mLockOption);
    }

    @Override
    protected void updateOptionsData() {
        // The clone's mFrom and mTo are cast to int for the date-time option.
        mDateTimeOption.setData(new FilterOptionDateTime.DateTimeParam((int) mCloneFilterModel.mFrom, (int) mCloneFilterModel.mTo));
        // The stored lock value is used as a key and mapped to the option's selected value.
        mLockOption.setData(new FilterOptionBoolean.BooleanParam(getLockValue(true, mCloneFilterModel.mLock)));
        mEditKeyword.setData(new FilterOptionEditText.Param(mCloneFilterModel.mStrKeyword));
    }

    @Override
    protected SnapshotFilterModel initCloneModel() throws CloneNotSupportedException {
        // A clone lets the user change options freely; discarding the screen leaves the
        // controller's model as it was.
        return SnapshotListViewController.Companion.getInstance().getFilterModel().clone();
    }

    @Override
    protected boolean exportModel() {
        SnapshotFilterModel filterModel = SnapshotListViewController.Companion.getInstance().getFilterModel();
        // Replacing the model only on a real change lets the return value tell the caller whether
        // anything changed: true after a swap, false otherwise.
        if (!mCloneFilterModel.isTheSameValue(filterModel)) {
            SnapshotListViewController.Companion.getInstance().setFilterModel(mCloneFilterModel);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void resetModel() {
        mCloneFilterModel.reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results leave the clone untouched; only lock and date-time results are read
        // here.
        if (RESULT_OK == resultCode) {
            if (mLockOption.isTheSameRequestCode(requestCode)) {
                mCloneFilterModel.mLock = getLockValue(false, mLockOption.parse(data, requestCode).mSelectValue);
            } else if (mDateTimeOption.isTheSameRequestCode(requestCode)) {
                FilterOptionDateTime.DateTimeParam opt = mDateTimeOption.parse(data, requestCode);
                mCloneFilterModel.mFrom = opt.mFrom;
                mCloneFilterModel.mTo = opt.mTo;
            }
        }
    }

    /**
     * Maps between stored lock values and option selections through a table where 0, 1 and 2 map
     * to themselves. With isKey the value under key value is returned, otherwise the key holding
     * value. Example: value 2 gives 2 in both directions; a key outside 0..2 makes get return
     * null, and unboxing that null throws NullPointerException.
     */
    private int getLockValue(boolean isKey,int value){
        SparseArray<Integer> map = new SparseArray<>();
        map.append(0,0);
        map.append(1,1);
        map.append(2,2);
        if(isKey) {
            return map.get(value);
        }else{
            return map.keyAt(map.indexOfValue(value));
        }
    }
}
