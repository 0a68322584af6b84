/*
 * Shows a fixed list of snooze durations in the ListView found in the inflated layout. The inner
 * adapter keeps durations in minutes, with 0 for off and MUTE_TODAY for muting until the end of
 * today. getView turns them into localized labels, getMuteSec turns a position into seconds, and
 * getDurationTextForFCM gives plain English text for the same entries.
 */
package com.zalvono.dscam.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvono.dscam.R;
import com.zalvono.svslib.core.util.SVSStringUtilsKt;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NotificationMuteDurationListView extends RelativeLayout {

    private final Context mContext;

    public NotificationMuteDurationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The ListView must already be inflated, which is why the adapter is set here and not in
        // the constructor.
        DurationAdapter adapter = new DurationAdapter(mContext);
        ListView listView = (ListView) findViewById(R.id.mute_duration_list);
        listView.setDivider(null);
        listView.setAdapter(adapter);
    }

    public class DurationAdapter extends ArrayAdapter<Integer> {
        // mute durations in minutes; 0 means off
        private final List<Integer> mList;
        private final Context mContext;
        /**
         * -1 cannot collide with any real minute count in the list.
         */
        private final int MUTE_TODAY = -1;

        private DurationAdapter(Context context) {
            super(context, R.layout.item_list);
            // The adapter's own list is never filled; getCount and getItem read this fixed list
            // instead. Entries of 60 minutes or more are whole hours.
            mList = Arrays.asList(0, 20, 60, 60 * 2, 60 * 4, 60 * 8, MUTE_TODAY);
            mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Integer getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A plain entry becomes minutes times 60, so position 3 (120) gives 7200.
         */
        public long getMuteSec(int position) {
            if (mList.get(position) == MUTE_TODAY) {
                Calendar cal = Calendar.getInstance();
                // Setting hour 24 rolls the lenient Calendar forward to 00:00:01 of the next day.
                // At 23:00:00 that is 3601 seconds away, and leftover milliseconds are dropped.
                cal.set(Calendar.HOUR_OF_DAY, 24);
                cal.set(Calendar.MINUTE, 00);
                cal.set(Calendar.SECOND, 1);
                cal.set(Calendar.MILLISECOND, 00);
                return TimeUnit.MILLISECONDS.toSeconds(cal.getTime().getTime() - new Date().getTime());
            } else if (mList.get(position) == null) {
                return 0L;
            }
            return TimeUnit.MINUTES.toSeconds(mList.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one and inflates item_list only for a new row.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_list, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.item_text);
            Integer duration = getItem(position);
            // Zero, meaning off, is drawn in red with the off label; every other entry is drawn in
            // black.
            if (duration != null && duration != 0) {
                textView.setTextColor(Color.BLACK);
                if (duration == MUTE_TODAY) {
                    textView.setText(R.string.mute_today);
                } else if (duration < 60) { // minutes
                    textView.setText(String.format(Locale.getDefault(),"%d %s", duration, SVSStringUtilsKt.str(R.string.time_minutes, getContext())));
                } else { // hour
                    // Integer division gives whole hours, for example 240 gives 4. It is exact
                    // because every entry of 60 or more is a multiple of 60.
                    textView.setText(String.format(Locale.getDefault(),"%d %s", duration / 60, SVSStringUtilsKt.str(R.string.time_hours, getContext())));
                }
            } else {
                textView.setTextColor(Color.RED);
                textView.setText(R.string.str_snooze_off);
            }
            return convertView;
        }

        /**
         * Gives fixed English text that does not depend on the locale, for example 480 gives "8
         * hours" and 20 gives "20 minutes".
         */
        public String getDurationTextForFCM(int position) {
            Integer item = mList.get(position);
            if (item == null) {
                return "null";
            }
            if (item == 0) {
                return "Off";
            }
            if (item == MUTE_TODAY) {
                return "Mute until today ends";
            }
            if (item < 60) { // minutes
                return item + " minutes";
            } else { // hour
                return item / 60 + " hours";
            }
        }
    }
}
