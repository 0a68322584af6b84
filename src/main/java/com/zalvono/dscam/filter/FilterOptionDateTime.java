/*
 * A filter row with two sub-rows, start and end time, each held as epoch seconds where 0 means
 * any. Each sub-row opens DateTimePickerActivity under its own request code, FROM or TO, instead
 * of mRequestCode, so isTheSameRequestCode accepts all three. parse writes the picked value into
 * the end that was edited, keeps the other end from mData, and pulls the edited end back if the
 * range comes out inverted. updateOptionValue formats both ends for display.
 */
package com.zalvono.dscam.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.DateTimePickerActivity;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;
import com.zalvono.svslibx.log.SLog;

import java.util.Date;

public class FilterOptionDateTime extends FilterOptionBase<FilterOptionDateTime.DateTimeParam> implements TagName {

    public static class DateTimeParam {
        /**
         * Seconds since the epoch; 0 means no bound.
         */
        public int mFrom;
        public int mTo;

        public DateTimeParam(int from, int to) {
            mFrom = from;
            mTo = to;
        }

        public DateTimeParam(Date from, Date to) {
            // Milliseconds are divided down to whole seconds, and a null date becomes 0, meaning
            // any.
            mFrom = from == null ? 0 : (int)(from.getTime()/1000);
            mTo = to == null ? 0 : (int)(to.getTime()/1000);
        }

        /**
         * Only 0 means any time; every other value, negative ones included, is a real bound.
         */
        public static boolean isAnyTime(int time) {
            if(time==0) {
                return true;
            } else {
                return false;
            }
        }
    }

    private TextView mFrom;
    private TextView mTo;

    public FilterOptionDateTime(Activity context, optionRequestCode requestCode) {
        super(context, requestCode);
        initView();
    }

    private void initView() {
        View fromView = findViewById(R.id.date_from);
        View toView = findViewById(R.id.date_to);

        ((TextView)fromView.findViewById(R.id.text_first_line)).setText(R.string.str_time_from);
        ((TextView)toView.findViewById(R.id.text_first_line)).setText(R.string.str_time_to);

        mFrom = fromView.findViewById(R.id.text_second_line);
        mTo = toView.findViewById(R.id.text_second_line);
    }

    @Override
    protected void addClickListener() {
        findViewById(R.id.date_from).setOnClickListener(v -> {
            if (mData == null) return;
            Intent intent = new Intent(mFilterActivity, DateTimePickerActivity.class);
            intent.putExtra("date_time_sec", mData.mFrom);
            intent.putExtra("date_time_title", R.string.str_time_from);
            // The FROM code, not mRequestCode, tells parse which end the result is for.
            SynoUtils.startActivityForResultWithFlag(getTagName(), mFilterActivity, intent, optionRequestCode.REQ_DATE_TIME_FROM.ordinal());
        });
        findViewById(R.id.date_to).setOnClickListener(v -> {
            if (mData == null) return;
            Intent intent = new Intent(mFilterActivity, DateTimePickerActivity.class);
            intent.putExtra("date_time_sec", mData.mTo);
            intent.putExtra("date_time_title", R.string.str_time_to);
            SynoUtils.startActivityForResultWithFlag(getTagName(), mFilterActivity, intent, optionRequestCode.REQ_DATE_TIME_TO.ordinal());
        });
    }

    @Override
    public DateTimeParam parse(Intent data, int requestCode) {
        // Without data there is nothing to merge into, so both ends come back as any.
        if(mData == null) {
            SLog.INSTANCE.e(LogCategory.Filter, "Must set data before updating values", null);
            return new DateTimeParam(0, 0);
        }

        // Only the end matching requestCode is read from the result, and a missing extra keeps its
        // old value.
        int fromSec = optionRequestCode.REQ_DATE_TIME_FROM.ordinal() == requestCode ? data.getIntExtra("date_time_sec", mData.mFrom) : mData.mFrom;
        int toSec = optionRequestCode.REQ_DATE_TIME_TO.ordinal() == requestCode ? data.getIntExtra("date_time_sec", mData.mTo) : mData.mTo;

        DateTimeParam param = new DateTimeParam(fromSec, toSec);

        // For example, with mTo at 1000 and a picked start of 2000 under the FROM code, the start
        // becomes 1000; under the TO code with mFrom at 2000 and a picked end of 1000, the end
        // becomes 2000. Either way a toast is shown.
        if(!DateTimeParam.isAnyTime(param.mFrom) && !DateTimeParam.isAnyTime(param.mTo) && param.mFrom > param.mTo) {
            // from must be <= to
            if(optionRequestCode.REQ_DATE_TIME_FROM.ordinal() == requestCode) {
                param.mFrom = param.mTo;
            } else {
                param.mTo = param.mFrom;
            }
            Toast.makeText(mFilterActivity, R.string.str_invalid_date_time_range, Toast.LENGTH_SHORT).show();
        }
        return param;
    }

    @Override
    protected void updateOptionValue() {
        String timeFrom, timeTo;

        if(mData == null) {
            SLog.INSTANCE.e(LogCategory.Filter, "Must set data before updating values", null);
            return;
        }

        if(DateTimeParam.isAnyTime(mData.mFrom)) {
            timeFrom = SVSStringUtilsKt.str(R.string.str_any, mFrom.getContext());
        } else {
            // Seconds are widened to long before multiplying by 1000 so the millisecond value
            // cannot overflow int.
            timeFrom = SynoUtils.convertTimestampToDateFmtString(((long)mData.mFrom)*1000, "yyyy/MM/dd HH:mm");
        }

        if(DateTimeParam.isAnyTime(mData.mTo)) {
            timeTo = SVSStringUtilsKt.str(R.string.str_any, mTo.getContext());
        } else {
            timeTo = SynoUtils.convertTimestampToDateFmtString(((long)mData.mTo)*1000, "yyyy/MM/dd HH:mm");
        }

        mFrom.setText(timeFrom);
        mTo.setText(timeTo);
    }

    @Override
    public boolean isTheSameRequestCode(int requestCode) {
        // Results for either sub-row's own code belong to this row as well.
        return super.isTheSameRequestCode(requestCode) ||
                optionRequestCode.REQ_DATE_TIME_FROM.ordinal() == requestCode ||
                optionRequestCode.REQ_DATE_TIME_TO.ordinal() == requestCode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_setting_date_time;
    }
}
