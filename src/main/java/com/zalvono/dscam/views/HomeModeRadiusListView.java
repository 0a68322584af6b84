/*
 * Offers a single-choice list of five detection radius options, from 100 to 500 in steps of 100,
 * each labelled with text from HomeModeUtils. The inner adapter is built and attached to the list
 * in onFinishInflate, so setCheckedByRadius works only after inflation. Selecting a radius checks
 * the row whose value matches it exactly.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalvono.dscam.R;
import com.zalvono.dscam.utils.HomeModeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeModeRadiusListView extends RelativeLayout {

    private final Context mContext;
    private ListView mListView;
    private RadiusAdapter mAdapter;

    public HomeModeRadiusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    /**
     * A value that is not in the list falls back to the first row. For example, 300 checks row 2,
     * while 250 finds no match and checks row 0, the 100 entry.
     */
    public void setCheckedByRadius(int radius) {
        int pos = mAdapter.getItemPosition(radius);
        if (pos >= 0) {
            mListView.setItemChecked(pos, true);
        } else {
            mListView.setItemChecked(0, true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mAdapter = new RadiusAdapter(mContext);
        mListView = findViewById(R.id.radius_list);
        mListView.setAdapter(mAdapter);
    }

    public class HomeModeRadiusModel {
        public int radius;
        public String text;
    }

    public class RadiusAdapter extends ArrayAdapter<HomeModeRadiusModel> {

        private final Context mContext;
        /**
         * This fixed order defines the row positions, and both getItemPosition and the models in
         * mList follow it.
         */
        private final int[] mRadiusList = new int[]{100, 200, 300, 400, 500};
        private List<HomeModeRadiusModel> mList;

        private RadiusAdapter(Context context) {
            super(context, R.layout.item_checked_textview_single);
            mContext = context;
            initDisplayTextList();
        }

        private void initDisplayTextList() {
            mList = new ArrayList<>();
            for (int value : mRadiusList) {
                HomeModeRadiusModel model = new HomeModeRadiusModel();
                model.radius = value;
                model.text = HomeModeUtils.getDetectionRadiusString(value, true);
                mList.add(model);
            }
        }

        /**
         * The ArrayAdapter's own storage is never filled, so the count and the items come from
         * mList instead.
         */
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public HomeModeRadiusModel getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, which holds because the list never changes after
            // construction.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HomeModeRadiusModel item = getItem(position);
            // A new row is inflated on every call, and convertView is not reused.
            View v = View.inflate(mContext, R.layout.item_checked_textview_single, null);
            CheckedTextView name = v.findViewById(R.id.name);
            name.setText(item.text);

            return v;
        }

        /**
         * Linear search over the five values that returns the index of the match, or -1 when none
         * matches.
         */
        private int getItemPosition(int radius) {
            for (int i = 0; i < mRadiusList.length; ++i) {
                if (radius == mRadiusList[i]) {
                    return i;
                }
            }
            return -1;
        }
    }
}
