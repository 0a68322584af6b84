/*
 * A filter row that shows a title and a yes, no or any value. Tapping it opens
 * SelectBooleanActivity with the title and the current value, under the row's request code. When
 * the result comes back, parse turns it into a BooleanParam, which setData stores and shows.
 */
package com.zalvono.dscam.filter;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.SelectBooleanActivity;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;

public class FilterOptionBoolean extends FilterOptionBase<FilterOptionBoolean.BooleanParam> {

    public static class BooleanParam {
        public int mSelectValue;
        public BooleanParam(int value) {
            mSelectValue = value;
        }
    }

    private final TextView mTitle;
    private final TextView mValue;

    /**
     * The views are looked up after super returns; the click listener set during super only reads
     * mTitle when clicked, by which time it is assigned.
     */
    public FilterOptionBoolean(Activity owner, String title, optionRequestCode requestCode) {
        super(owner, requestCode);
        mTitle = findViewById(R.id.text_first_line);
        mValue = findViewById(R.id.text_second_line);

        setOptionTitle(title);
    }

    private void setOptionTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    protected void addClickListener() {
        findViewById(R.id.layout_container).setOnClickListener(v -> {
            // Taps are ignored until setData has supplied a value.
            if (mData == null) return;
            Intent intent = new Intent(mFilterActivity, SelectBooleanActivity.class);
            intent.putExtra(SelectBooleanActivity.TITLE, mTitle.getText());
            intent.putExtra(SelectBooleanActivity.DATA_VALUE, mData.mSelectValue);
            // Passing mRequestCode lets the host find this row again through isTheSameRequestCode
            // when the result arrives.
            SynoUtils.startActivityForResultWithFlag("FilterOptionBoolean", mFilterActivity, intent, mRequestCode);
        });
    }

    @Override
    protected void updateOptionValue() {
        if (mData == null) return;
        int rid;
        // 1 = yes, 2 = no, anything else = any
        switch(mData.mSelectValue) {
            case SelectBooleanActivity.SELECT_DATA_YES:
                rid = R.string.str_yes;
                break;
            case SelectBooleanActivity.SELECT_DATA_NO:
                rid = R.string.str_no;
                break;
            default:
                rid = R.string.str_any;
                break;
        }
        mValue.setText(SVSStringUtilsKt.str(rid, mValue.getContext()));
    }

    @Override
    public BooleanParam parse(Intent data, int requestCode) {
        // A result without the extra falls back to SELECT_DATA_ANY, which shows as any.
        return new BooleanParam(data.getIntExtra(SelectBooleanActivity.DATA_VALUE, SelectBooleanActivity.SELECT_DATA_ANY));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_settings_two_line;
    }
}
