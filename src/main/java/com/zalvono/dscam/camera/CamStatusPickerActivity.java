/*
 * Lets the user pick one camera status as a filter or choose any status, and hands the choice back
 * to the caller. The title, the any-flag and the status arrive as intent extras under the keys
 * below, and the same keys carry the result back. initView builds the screen and wires the
 * listeners before updateUi applies the incoming values. finish then packs the switch state and
 * the checked status into a RESULT_OK intent, whichever way the screen is closed.
 */
package com.zalvono.dscam.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.ToolbarActivity;
import com.zalvono.svslib.core.define.CamDefine;

public class CamStatusPickerActivity extends ToolbarActivity {

    public static final String CAM_STATUS_VALUE = "cam_status_value";
    public static final String CAM_STATUS_ANY = "cam_status_any";
    public static final String CAM_STATUS_TITLE = "cam_status_title";

    protected Switch mSwitchAny;
    protected ConstraintLayout mLayoutAny;
    protected CamStatusFilterListView mLayoutListFilter;
    protected ListView mListFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        updateUi();
    }

    @Override
    public void finish() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(CAM_STATUS_VALUE, mLayoutListFilter.getCheckedCamStatus().ordinal());
        resultIntent.putExtra(CAM_STATUS_ANY, mSwitchAny.isChecked());

        setResult(Activity.RESULT_OK, resultIntent);
        super.finish();
    }

    private void initView() {
        setContentView(R.layout.activity_container);

        setToolBar(R.id.toolbar);
        setDisplayHomeAsUpEnabled(true);

        String title = getIntent().getStringExtra(CAM_STATUS_TITLE);
        setTitle(title);

        FrameLayout container = findViewById(R.id.container);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout content = (LinearLayout) inflater.inflate(R.layout.activity_list_cam_status, null);
        container.addView(content);

        mSwitchAny = content.findViewById(R.id.switch_any);
        mLayoutAny = content.findViewById(R.id.layout_any);
        mLayoutListFilter = content.findViewById(R.id.layout_list_filters);
        mListFilter = content.findViewById(R.id.list_filters);

        // Hides the status list while any is switched on and shows it again when the switch is
        // off.
        mSwitchAny.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mLayoutListFilter.setVisibility(mSwitchAny.isChecked() ? View.GONE : View.VISIBLE);
        });

        // Tapping anywhere on the row toggles the switch, and that in turn fires the listener
        // above.
        mLayoutAny.setOnClickListener(view -> {
            boolean isChecked = !mSwitchAny.isChecked();
            mSwitchAny.setChecked(isChecked);
        });

        // Copies the list's current checked status into the filter view, so rows redrawn later by
        // getView keep the user's choice and not the status that was passed in.
        mListFilter.setOnItemClickListener((parent, viewClicked, position, id) -> {
            CamDefine.LegacyCamStatus originalStatus = mLayoutListFilter.getCheckedCamStatus();
            mLayoutListFilter.setCamStatusChecked(originalStatus.ordinal());
        });
    }

    private void updateUi() {
        //Any
        boolean isSelectAny = getIntent().getBooleanExtra(CAM_STATUS_ANY, true);
        int status = getIntent().getIntExtra(CAM_STATUS_VALUE, 0);

        // setChecked fires the listener only when the state changes, so with a false flag the list
        // keeps whatever visibility the layout gives it.
        mSwitchAny.setChecked(isSelectAny);
        // Set before the list first draws, so the matching row is checked on first layout; a
        // status of DISABLED, for example, checks row 2.
        mLayoutListFilter.setCamStatusChecked(status);
    }
}
