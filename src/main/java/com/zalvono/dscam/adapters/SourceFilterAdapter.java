/*
 * Fills a ListView with source filter rows for one SourceFilterType: header rows titled server or
 * camera group, and checkable server and group rows. Items come from the SourceFilterListModel
 * instance for that type, not from ArrayAdapter's own storage, so getCount and getItem are
 * overridden. Headers report themselves disabled so they cannot be selected. Each checkable row
 * pushes its model's checked flag into the ListView when it is drawn.
 */
package com.zalvono.dscam.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.Common;
import com.zalvono.dscam.models.SourceFilterListModel;
import com.zalvono.dscam.models.SourceFilterModel;

import java.util.List;

public class SourceFilterAdapter extends ArrayAdapter<SourceFilterModel> {

    private final Context mContext;
    private final List<SourceFilterModel> mFilterList;

    public SourceFilterAdapter(Context context, SourceFilterListModel.SourceFilterType type) {
        super(context, R.layout.item_checked_textview_single);
        mContext = context;
        mFilterList = SourceFilterListModel.getInstance(type).getFilterList();
    }

    @Override
    public boolean isEnabled(int i) {
        return !isHeader(i);
    }

    @Override
    public int getCount() {
        return mFilterList.size();
    }

    @Override
    public SourceFilterModel getItem(int i) {
        return mFilterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow the list order rather than the item.
        return i;
    }

    /**
     * Inflates a new view on every call and never reuses convertView for the four handled types.
     * convertView is returned only for a source type outside them.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        SourceFilterModel m = getItem(position);
        switch (m.getSourceType()) {
            case SERVER_HEADER: {
                View view = View.inflate(mContext, R.layout.item_source_filter_header, null);
                TextView textTitle = view.findViewById(R.id.head);
                textTitle.setText(R.string.str_server);
                return view;
            }
            case GROUP_HEADER: {
                View view = View.inflate(mContext, R.layout.item_source_filter_header, null);
                TextView textTitle = view.findViewById(R.id.head);
                textTitle.setText(R.string.str_camera_group);
                return view;
            }
            case SERVER:
            case GROUP: {
                View view = View.inflate(mContext, R.layout.item_checked_textview_single, null);
                CheckedTextView checkedTextView = view.findViewById(R.id.name);
                checkedTextView.setText(m.getName());
                ((ListView) parent).setItemChecked(position, m.isChecked());
                return view;
            }
        }
        return convertView;
    }

    private boolean isHeader(int position) {
        Common.SourceType type = getItem(position).getSourceType();
        return type == Common.SourceType.SERVER_HEADER || type == Common.SourceType.GROUP_HEADER;
    }
}
