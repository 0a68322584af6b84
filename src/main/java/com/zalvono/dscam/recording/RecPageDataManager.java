/*
 * Holds the single shared recording list for the recordings page and the total count stored for
 * it. Server pages are appended after C2 recordings are dropped. Deletions remove models and lower
 * the total, and the date helpers derive distinct start dates and per-date sublists from the
 * current list.
 */
package com.zalvono.dscam.recording;

import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.model.RecModel;
import com.zalvono.svslib.core.vos.rec.SVSRecListVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecPageDataManager {
    private static RecPageDataManager instance = null;

    /**
     * One instance for the manager's lifetime; resetRecList clears it instead of replacing it.
     */
    private final RecPageListModel mRecPageListModel;
    /**
     * Set through setTotal, and lowered by delRecItem by the size of the list passed.
     */
    private int mTotal;

    public static RecPageDataManager getInstance() {
        if( instance == null )
            synchronized( RecPageDataManager. class ) {
                if( instance == null ) {
                    instance = new RecPageDataManager();
                }
            }

        return instance;
    }

    private RecPageDataManager() {
        mRecPageListModel = new RecPageListModel();
    }

    public RecPageListModel getRecList() {
        return mRecPageListModel;
    }

    public void appendRecList( SVSRecListVo.SVSRecsVo.SVSRecVo[] dataset ) {
        final RecPageListModel nextPage = new RecPageListModel(dataset);
        //filter out C2 recordings
        nextPage.removeIf(recModel -> recModel.isC2Rec());
        mRecPageListModel.addAll(nextPage);
    }

    public void resetRecList() {
        if( mRecPageListModel != null )
            mRecPageListModel.clear();
    }

    /**
     * Returns distinct start dates, as normalised by fetchDate, in the order first seen; contains
     * uses Date.equals.
     */
    public List<Date> getRecDateList() {
        List<Date> mDateList = new ArrayList<>();
        for (RecModel rec : mRecPageListModel) {
            Date date = SynoUtils.fetchDate(rec.getStartDate());
            if (!mDateList.contains(date))
                mDateList.add(date);
        }
        return mDateList;
    }

    /**
     * Matches with date.equals on the fetchDate result, so the argument needs the same
     * normalisation, for example a value from getRecDateList.
     */
    public RecPageListModel getListOfDate(Date date) {
        RecPageListModel selectedList = new RecPageListModel();
        for (RecModel rec : mRecPageListModel) {
            if (date.equals(SynoUtils.fetchDate(rec.getStartDate())))
                selectedList.add(rec);
        }
        return selectedList;
    }

    public void delRecItem(List<RecModel> selectedRecModels) {
        for( RecModel recModel : selectedRecModels ){
            mRecPageListModel.remove(recModel);
        }

        mTotal -= selectedRecModels.size();
    }

    /**
     * Matches by id, not by object, so a reloaded copy of a recording counts as present.
     */
    public boolean isRecModelExist(RecModel recModel) {
        for(RecModel rec : mRecPageListModel) {
            if(rec.getId() == recModel.getId()) {
                return true;
            }
        }
        return false;
    }


    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        mTotal = total;
    }
}
