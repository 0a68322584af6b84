/*
 * Abstract base screen for editing a filter model of type T, which returns the user's choice as an
 * activity result. onCreate sets the shared layout and wires its buttons, asks the subclass for a
 * working copy through initCloneModel, then calls initOptions. initOptions adds option views with
 * addFilterOptions and addFilterSpace. onResume and Reset both refresh those views through
 * updateOptionsData. Done reports RESULT_APPLY_FILTER only when exportModel returns true,
 * otherwise RESULT_CANCELED, the same as Cancel.
 */
package com.zalvono.dscam.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvono.dscam.R;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.ui.component.activity.ActivityWithLifecycleLog;
import com.zalvono.svslibx.log.SLog;

/**
 * Base filter activity for subclass use.
 * It consists of cancel, done and reset buttons, and a scrollable
 * container that subclasses fill with their filter options.
 */
@Deprecated
abstract public class BaseFilterActivity<T> extends ActivityWithLifecycleLog {
    public static final int REQUEST_FILTER = 1001;
    public static final int RESULT_APPLY_FILTER = 2002;
    public static final int RESULT_RESET = 2001;

    private LinearLayout mContainer = null;
    /**
     * Working copy from initCloneModel; stays null if cloning threw.
     */
    protected T mCloneFilterModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_filter_activity);
        addClickListener();

        findViewById(R.id.filter_scrollview).requestFocus();

        // A clone failure is only logged, and initOptions still runs afterwards with
        // mCloneFilterModel null.
        try {
            mCloneFilterModel = this.initCloneModel();
        } catch (CloneNotSupportedException e) {
            SLog.INSTANCE.e(LogCategory.Filter, "Init clone model Exception", e);
            e.printStackTrace();
        }

        initOptions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.updateOptionsData();
    }

    public T getCloneFilterModel() {
        return this.mCloneFilterModel;
    }

    private void addClickListener() {
        findViewById(R.id.filter_button_cancle).setOnClickListener(view -> this.onCancelClick());
        findViewById(R.id.filter_button_done).setOnClickListener(view -> this.onDoneClick());
        findViewById(R.id.filter_button_reset).setOnClickListener(view -> this.onResetClick());
    }

    protected void onCancelClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    protected void onDoneClick() {
        if (exportModel()) {
            setResult(RESULT_APPLY_FILTER);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Reset leaves the screen open; it changes the model and redraws the options in place.
     */
    protected void onResetClick() {
        this.resetModel();
        this.updateOptionsData();
    }

    protected void addFilterOptions(View view) {
        if (this.mContainer == null) {
            this.mContainer = (LinearLayout) findViewById(R.id.filter_options_container);
        }
        // Each view is inserted before the container's last child, so that child stays at the
        // bottom; with 3 children the new view lands at index 2 and the old last moves to 3.
        this.mContainer.addView(view, this.mContainer.getChildCount() - 1);
    }

    protected abstract boolean exportModel();

    protected abstract void initOptions();

    protected abstract void updateOptionsData();

    protected abstract void resetModel();
    protected abstract T initCloneModel() throws CloneNotSupportedException;

    /**
     * Uses mContainer without the lazy lookup, so addFilterOptions must have run at least once
     * before this is called.
     */
    protected void addFilterSpace() {
        View space = new View(this);
        space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SynoUtils.getDimension(R.dimen.common_settings_section_padding)));
        space.setBackgroundColor(Color.TRANSPARENT);
        this.mContainer.addView(space, this.mContainer.getChildCount() - 1);
    }
}
