/*
 * Shows a single-choice list of source filters for one filter type. onFinishInflate prepares the
 * ListView. setFilterType, which must come after inflation, installs an adapter for that type; the
 * other methods read from or mark items in that adapter.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.SourceFilterAdapter;
import com.zalvono.dscam.misc.Common;
import com.zalvono.dscam.models.SourceFilterListModel;
import com.zalvono.dscam.models.SourceFilterModel;

public class SourceFilterListView extends FrameLayout {
    private ListView mFilterListView;
    private SourceFilterAdapter mAdapter;
    private final Context mContext;

    private SourceFilterListModel model;

    public SourceFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Replaces any earlier adapter, so the list's content always matches the last type set.
     */
    public void setFilterType(SourceFilterListModel.SourceFilterType type) {
        this.model = SourceFilterListModel.getInstance(type);
        mAdapter = new SourceFilterAdapter(mContext, type);
        mFilterListView.setAdapter(mAdapter);
        mFilterListView.invalidate();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFilterListView = findViewById(R.id.list_filters);
        mFilterListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // mAdapter is still null here unless setFilterType ran first, so the list usually stays
        // empty until a type is set.
        mFilterListView.setAdapter(mAdapter);
    }

    /**
     * Returns null when nothing is checked, since the position is then negative, or when the
     * position lies outside the adapter.
     */
    public SourceFilterModel getCheckedItem() {
        int pos = mFilterListView.getCheckedItemPosition();
        if (pos >= 0 && pos < mAdapter.getCount()) {
            return  mAdapter.getItem(pos);
        } else {
            return null;
        }
    }

    /**
     * Marks only the first item whose source type is SERVER. This sets the model's checked flag,
     * not the ListView position that getCheckedItem reads; with no server item, nothing changes.
     */
    public void setFirstServerItemChecked() {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (Common.SourceType.SERVER == mAdapter.getItem(i).getSourceType()) {
                mAdapter.getItem(i).setChecked(true);
                return;
            }
        }
    }
}
