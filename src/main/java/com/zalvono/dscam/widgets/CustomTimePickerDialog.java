/*
 * A time picker dialog whose minute spinner moves in 30-minute steps. The spinner holds indexes 0
 * and 1 shown as "00" and "30". Minutes are divided by 30 on the way in and multiplied by 30 on
 * the way out. onAttachedToWindow reconfigures the platform's minute spinner; if that throws,
 * blCustomFailed makes every path use plain minutes again. lastHour and lastMinute keep the last
 * accepted time for both onTimeChanged and that fallback.
 */
package com.zalvono.dscam.widgets;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslibx.log.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustomTimePickerDialog extends TimePickerDialog implements TagName {

    private static final int TIME_PICKER_INTERVAL = 30;
    private final OnTimeSetListener mTimeSetListener;
    private TimePicker mTimePicker;
    private int lastHour;
    private int lastMinute;
    private boolean blCustomFailed = false;

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        // The initial minute is passed as an index: 45 becomes 1 and later shows as "30", while 15
        // becomes 0 and shows as "00". The real minute is kept in lastMinute for the fallback.
        super(context, THEME_HOLO_LIGHT, listener, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);
        mTimeSetListener = listener;
        this.lastHour = hourOfDay;
        this.lastMinute = minute;
    }

    @Override
    public void updateTime(int hourOfDay, int minuteOfHour) {
        // Converts to an index unless customization failed. For example, updateTime(8, 30) sets
        // index 1; after a failure, 30 passes through as minute 30.
        minuteOfHour = !blCustomFailed ? minuteOfHour / TIME_PICKER_INTERVAL : minuteOfHour;
        super.updateTime(hourOfDay, minuteOfHour);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);

        if (blCustomFailed) {
            return;
        }

        // Turns the spinner index back into minutes, so index 1 becomes 30.
        minute = minute * TIME_PICKER_INTERVAL;
        // When the hour and the minute both differ in one callback, the hour is put back to
        // lastHour and only the minute is stored. When only one of them changed, both are
        // accepted.
        if(lastHour != hourOfDay && lastMinute != minute){
            view.setCurrentHour(lastHour);
            this.lastMinute = minute;
        } else {
            lastHour = hourOfDay;
            lastMinute = minute;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (blCustomFailed) {
            super.onClick(dialog, which);
            return;
        }

        // The positive button reports minutes multiplied by 30 from mTimePicker, which is only set
        // in onAttachedToWindow. Negative cancels. Other buttons do nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (null != mTimeSetListener) {
                    mTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                            mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                cancel();
                break;
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Looks up the platform's own view ids by name. If they are missing, findViewById
            // returns null and the spinner calls below throw, which lands in the catch.
            mTimePicker = (TimePicker) findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));

            NumberPicker mMinuteSpinner = (NumberPicker) findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
            mMinuteSpinner.setMinValue(0);
            // 60 / 30 - 1 = 1, so the spinner range is 0 to 1.
            mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
            List<String> displayedValues = new ArrayList<>();
            // Produces the labels "00" and "30". Locale.US keeps the digits ASCII whatever the
            // device locale.
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format(Locale.US, "%02d", i));
            }
            mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.UIComponent, "Set display values Exception", e);
            // The flag is set before updateTime so the stored real minute passes through
            // unconverted to a spinner that keeps its default range.
            blCustomFailed = true;
            updateTime(lastHour, lastMinute);
            e.printStackTrace();
        }
    }

}
