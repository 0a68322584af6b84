/*
 * Abstract base for one row of a filter screen, built as a FrameLayout. The constructor inflates
 * the subclass layout into the row and installs its listeners. setData stores the row's value and
 * redraws it. The request code is the enum ordinal, used to route activity results back to the row
 * that asked for them.
 */
package com.zalvono.dscam.filter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public abstract class FilterOptionBase<T> extends FrameLayout {

    public enum optionRequestCode {
        REQ_LOCK,
        REQ_DATE_TIME,
        REQ_DATE_TIME_FROM,
        REQ_DATE_TIME_TO,
        REQ_DATE_TIME_WEEK,
        REQ_DATE,
        REQ_TIME,
        REQ_WEEKDAY,
        REQ_KEYWORD,
        REQ_SOURCE,
        REQ_CAM_STATUS
    }

    protected Activity mFilterActivity;
    protected T mData = null;
    protected int mRequestCode;

    public FilterOptionBase(Activity context, optionRequestCode requestCode) {
        super(context);
        mFilterActivity = context;
        // The ordinal is stored so it can be compared with the int request code an activity result
        // carries; reordering the enum changes every code.
        mRequestCode = requestCode.ordinal();
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // This runs inside the super constructor, before subclass field initializers and
        // constructor bodies, so subclass fields are still unset here.
        addClickListener();
    }

    public boolean isTheSameRequestCode(int requestCode) {
        return mRequestCode == requestCode;
    }

    protected abstract void addClickListener();
    protected abstract void updateOptionValue();
    public abstract T parse(Intent data, int requestCode);
    protected abstract int getLayoutId();

    public void setData(T value) {
        mData = value;
        updateOptionValue();
    }
}
