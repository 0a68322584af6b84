/*
 * Lets the user pick one of three values, any, yes or no, encoded as 0, 1 and 2, with the yes and
 * no labels taken from string resource ids passed in the intent. A switch stands for any; when it
 * is off, two mutually exclusive checked rows pick yes or no. The starting value comes from
 * DATA_VALUE, and finish always writes the current choice back under the same key with RESULT_OK,
 * so leaving by back or up also returns a value.
 */
package com.zalvono.dscam.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvono.dscam.R;

public class SelectBooleanActivity extends ToolbarActivity {
    public static String TITLE = "title";
    public static String DATA_VALUE = "data_value";
    // restore string resource id from host
    public static String RES_YES = "res_yes";
    public static String RES_NO = "res_no";

    public static final int SELECT_DATA_ANY = 0;
    public static final int SELECT_DATA_YES = 1;
    public static final int SELECT_DATA_NO = 2;

    public static final int REQUEST_SELECT_BOOLEAN = 10;

    private String mTitle;
    private int mResYes;
    private int mResNo;

    protected ConstraintLayout mLayoutAny;
    protected CheckedTextView mCheckYes;
    protected CheckedTextView mCheckNo;
    protected Switch mSwitchAny;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitle = getIntent().getStringExtra(TITLE);
        mResYes = getIntent().getIntExtra(RES_YES, R.string.str_yes);
        mResNo = getIntent().getIntExtra(RES_NO, R.string.str_no);
        int data = getIntent().getIntExtra(DATA_VALUE, SELECT_DATA_ANY);

        // Views must exist before listeners and data are applied; updateOptionLayout runs last
        // because setChecked fires the listener only when the switch state actually changes.
        initView();
        setElementListener();
        applyData2UI(data);
        updateOptionLayout();
    }

    @Override
    public void finish() {

        Intent result = new Intent();
        result.putExtra(DATA_VALUE, getSelectDataFromUI());
        setResult(Activity.RESULT_OK, result);

        super.finish();
    }

    private void initView() {
        setContentView(R.layout.activity_container);
        setToolBar(R.id.toolbar);
        setDisplayHomeAsUpEnabled(true);
        setTitle(mTitle);

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        ScrollView root = (ScrollView) LayoutInflater.from(this).inflate(R.layout.activity_select_boolean, null);
        container.addView(root);

        mLayoutAny = (ConstraintLayout) root.findViewById(R.id.layout_any);
        mCheckYes = (CheckedTextView) root.findViewById(R.id.checktext_yes);
        mCheckNo = (CheckedTextView) root.findViewById(R.id.checktext_no);
        mSwitchAny = (Switch) root.findViewById(R.id.switch_any);

        mCheckYes.setText(mResYes);
        mCheckNo.setText(mResNo);
    }

    private void setElementListener() {

        mSwitchAny.setOnCheckedChangeListener((buttonView, isChecked) -> updateOptionLayout());

        // Tapping anywhere in the row toggles the switch, which in turn hides or shows the yes and
        // no rows.
        mLayoutAny.setOnClickListener(v -> mSwitchAny.setChecked(!mSwitchAny.isChecked()));

        // Clicking one row checks it and unchecks the other, so after any click exactly one of
        // them is checked.
        mCheckYes.setOnClickListener(v -> {
            mCheckYes.setChecked(true);
            mCheckNo.setChecked(false);
        });

        mCheckNo.setOnClickListener(v -> {
            mCheckNo.setChecked(true);
            mCheckYes.setChecked(false);
        });
    }

    /**
     * With the switch on, the yes and no rows are hidden, since any makes them irrelevant.
     */
    private void updateOptionLayout() {
        boolean isAny = mSwitchAny.isChecked();

        mCheckYes.setVisibility(isAny? View.GONE : View.VISIBLE);
        mCheckNo.setVisibility(isAny? View.GONE : View.VISIBLE);
    }


    private void applyData2UI(int data) {

        mSwitchAny.setChecked(data == SELECT_DATA_ANY);
        // Yes is also checked for any, so turning the switch off starts from yes.
        mCheckYes.setChecked(data == SELECT_DATA_ANY || data == SELECT_DATA_YES);
        mCheckNo.setChecked(data == SELECT_DATA_NO);

    }

    /**
     * The switch wins over the rows: on gives 0; off gives 1 when yes is checked and 2 otherwise.
     */
    private int getSelectDataFromUI() {

        int data;

        if (mSwitchAny.isChecked()) {
            data = SELECT_DATA_ANY;
        } else {
            if(mCheckYes.isChecked()) {
                data = SELECT_DATA_YES;
            } else {
                data = SELECT_DATA_NO;
            }
        }

        return data;
    }
}
