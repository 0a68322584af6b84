/*
 * Shows the recording-mode filters as a multiple-choice list. Rows and checked states come from
 * the RECLIST RecPageFilterModel singleton. The adapter reads the count and items live from the
 * model's mode list on every call, so it always reflects the model's current contents.
 * onFinishInflate attaches the adapter to the list_filters ListView.
 */
package com.zalvono.dscam.recording;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.Common;
import com.zalvono.dscam.models.SourceFilterListModel;

import java.util.Locale;

public class RecPageModeFilterListView extends FrameLayout {

    private final RecModeFilterListAdapter mAdapter;
    private ListView mFilterListView;
    private final Context mContext;
    private final RecPageFilterModel mRecPageFilterModel;

    public RecPageModeFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mRecPageFilterModel = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST);
        // The ArrayAdapter's own storage stays empty. getCount and getItem are overridden to read
        // from the filter model instead.
        mAdapter = new RecModeFilterListAdapter(context);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mFilterListView = (ListView) findViewById(R.id.list_filters);
        // Multiple choice lets each mode be checked on its own. getView copies each row's checked
        // state from the model.
        mFilterListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mFilterListView.setAdapter(mAdapter);

    }

    public void destroy() {
    }

    public class RecModeFilterListAdapter extends ArrayAdapter<RecPageModeFilterModel> {

        public RecModeFilterListAdapter(Context context) {
            super(context, R.layout.item_checked_textview_multi);
        }

        @Override
        public int getCount() {
            return mRecPageFilterModel.getRecModeList().size();
        }

        @Override
        public RecPageModeFilterModel getItem(int position) {
            return mRecPageFilterModel.getRecModeList().get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, and convertView is never reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_checked_textview_multi, parent, false);
            CheckedTextView tvName = (CheckedTextView) view.findViewById(R.id.name);
            RecPageModeFilterModel recPageModeFilterModel = getItem(position);
            String string = mContext.getString(recPageModeFilterModel.getNameResId());
            // Custom modes 1 and 2 format their name string with the integer 1 or 2. Every other
            // mode uses its string as it is.
            switch (recPageModeFilterModel.getRecModeId()) {
                case Common.API_REC_CUSTOM_1:
                    string = String.format(Locale.getDefault(), mContext.getString(recPageModeFilterModel.getNameResId()), 1);
                    break;
                case Common.API_REC_CUSTOM_2:
                    string = String.format(Locale.getDefault(), mContext.getString(recPageModeFilterModel.getNameResId()), 2);
                    break;
                default:
                    break;
            }

            // The next step casts the parent to ListView and sets the row's check state from the
            // model's isChecked.
            tvName.setText(string);
            ((ListView) parent).setItemChecked(position, recPageModeFilterModel.isChecked());

            return view;
        }
    }
}
