/*
 * Shows a single-choice list of five legacy camera statuses and reports which one is checked. The
 * constructor fills a fixed list of status ordinals, and that list is the only data source for the
 * inner adapter. onFinishInflate finds the ListView with id list_filters and attaches the adapter.
 * A status given to setCamStatusChecked is applied as rows are drawn, and getCheckedCamStatus maps
 * the checked row back through the same list, so the row order and the list order must stay in
 * step.
 */
package com.zalvono.dscam.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zalvono.dscam.R;
import com.zalvono.svslib.core.define.CamDefine;

import java.util.ArrayList;

/**
 * just the list view that will display list of Cam Status for user select
 */
public class CamStatusFilterListView extends FrameLayout {

    private final Context mContext;
    private final CamStatusFilterListAdapter mAdapter;

    /**
     * Maps a row index to a status ordinal; for example, row 2 holds the ordinal of DISABLED.
     */
    private final ArrayList<Integer> mCamStatusList = new ArrayList<>();

    /**
     * Stays null until onFinishInflate runs, so getCheckedCamStatus must not be called before the
     * view is inflated.
     */
    private ListView mFilterListView;
    private CamDefine.LegacyCamStatus mCamStatusChecked;

    public CamStatusFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;

        mAdapter = new CamStatusFilterListAdapter(mContext);
        mCamStatusChecked = CamDefine.LegacyCamStatus.NORMAL;

        // construct all valid status
        mCamStatusList.add(0, CamDefine.LegacyCamStatus.NORMAL.ordinal());
        mCamStatusList.add(1, CamDefine.LegacyCamStatus.DISCONNECTED.ordinal());
        mCamStatusList.add(2, CamDefine.LegacyCamStatus.DISABLED.ordinal());
        mCamStatusList.add(3, CamDefine.LegacyCamStatus.DELETED.ordinal());
        mCamStatusList.add(4, CamDefine.LegacyCamStatus.OTHERS.ordinal());
    }

    /**
     * Only records the status; rows pick it up the next time getView draws them.
     */
    public void setCamStatusChecked(int camStatus) {
        mCamStatusChecked = CamDefine.LegacyCamStatus.Companion.get(camStatus);
    }

    public CamDefine.LegacyCamStatus getCheckedCamStatus() {
        // A negative position means no row is checked, for example before any row has been drawn,
        // and NORMAL is returned in that case.
        if (mFilterListView.getCheckedItemPosition() < 0) {
            return CamDefine.LegacyCamStatus.NORMAL;
        }

        int checkedCamTypeValue = mCamStatusList.get(mFilterListView.getCheckedItemPosition());

        return CamDefine.LegacyCamStatus.Companion.get(checkedCamTypeValue);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mFilterListView = findViewById(R.id.list_filters);

        mFilterListView.setAdapter(mAdapter);
    }

    public class CamStatusFilterListAdapter extends ArrayAdapter<Integer> {

        public CamStatusFilterListAdapter(Context context) {
            super(context, R.layout.item_checked_textview_single);
        }

        @Override
        public int getCount() {
            // getCount and getItem read the outer list, not the adapter's own storage, which stays
            // empty because nothing is ever added to it.
            return mCamStatusList.size();
        }

        @Override
        public Integer getItem(int position) {
            return mCamStatusList.get(position);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = View.inflate(mContext, R.layout.item_checked_textview_single, null);

            CheckedTextView checkedBox = view.findViewById(R.id.name);
            CamDefine.LegacyCamStatus camStatus
                    = CamDefine.LegacyCamStatus.Companion.get(mCamStatusList.get(position));

            // DELETED takes its label from R.string.deleted, and every other status uses its own
            // resource id.
            checkedBox.setText((CamDefine.LegacyCamStatus.DELETED == camStatus)
                    ? R.string.deleted : camStatus.getResId());

            // Checks the row whose status equals the stored one as that row is drawn; with the
            // default NORMAL, row 0 is checked.
            mFilterListView.setItemChecked(position,
                    (camStatus == mCamStatusChecked) ? true : false);

            return view;
        }
    }

}
