/*
 * Edits the recording-list filter held in the shared RecPageFilterModel instance for the RECLIST
 * type, and every picker result is written straight into that instance. onCreate binds views and
 * then calls init, which takes a snapshot of the model before any edit. Cancel and back restore
 * that snapshot and return RESULT_CANCELED, while finish keeps the edits and returns an apply or
 * reset code. The source, camera and mode rows open pickers that return no result, so their
 * changes show only when onResume redraws every row from the model. The lock and date/time pickers
 * return results, which onActivityResult writes into the model before that redraw runs.
 */
package com.zalvono.dscam.recording;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.BaseFilterActivity;
import com.zalvono.dscam.activities.CameraPickerActivity;
import com.zalvono.dscam.activities.SelectBooleanActivity;
import com.zalvono.dscam.activities.SourcePickerActivity;
import com.zalvono.dscam.activities.ToolbarActivity;
import com.zalvono.dscam.filter.FilterOptionBase;
import com.zalvono.dscam.filter.FilterOptionDateTime;
import com.zalvono.dscam.filter.FilterOptionDateTimeWeekday;
import com.zalvono.dscam.misc.Common;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.models.CamModel;
import com.zalvono.dscam.models.CmsListModel;
import com.zalvono.dscam.models.CmsModel;
import com.zalvono.dscam.models.SourceFilterListModel;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.define.CamDefine;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;
import com.zalvono.svslibx.log.SLog;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen for the recording-list filter; it reads and writes the RECLIST model instance directly
 * and keeps no copy of its own apart from the entry snapshot.
 */
public class RecPageFilterActivity extends ToolbarActivity {
    ConstraintLayout mLayoutSource;
    ConstraintLayout mLayoutCamera;
    ConstraintLayout mLayoutLock;
    ConstraintLayout mLayoutMode;
    /**
     * Copy of the model cloned once in init, before any picker can change the live instance;
     * restoreFilter rolls back to it and applyFilter compares against it.
     */
    RecPageFilterModel mLastCommittedModel;
    TextView mTvCancel;
    TextView mTvFinish;
    TextView mTvSourceDesc;
    TextView mTvLockDesc;
    TextView mTvCameraDesc;
    TextView mTvModeDesc;
    TextView mTvReset;

    /**
     * Both date options are built and both receive data in updateFilterDesc, but init attaches
     * only one of them to the layout, chosen by server support.
     */
    FilterOptionDateTime mOptDateTime;
    FilterOptionDateTimeWeekday mOptDateTimeWeekday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before init, because init reads the layout fields that initView
        // assigns.
        setContentView(R.layout.activity_rec_filter_settings);

        setToolBar(R.id.toolbar_event_filter);
        getSupportActionBar().setTitle(null);

        initView();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on every resume picks up changes from the source, camera and mode pickers,
        // which are started without a request code and so never reach onActivityResult.
        updateFilterDesc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The lock row passes REQUEST_SELECT_BOOLEAN when it opens SelectBooleanActivity, so
        // this branch handles only that picker's result.
        if (resultCode == RESULT_OK && requestCode == SelectBooleanActivity.REQUEST_SELECT_BOOLEAN) {
            if (data.hasExtra(SelectBooleanActivity.DATA_VALUE)) {
                // Falls back to LS_ANY for any picker value other than NO or YES; the model stores
                // the lock state as the enum ordinal, not the enum itself.
                int index = RecPageFilterModel.LockStatus.LS_ANY.ordinal();
                int lockSelectIdx = data.getIntExtra(SelectBooleanActivity.DATA_VALUE, SelectBooleanActivity.SELECT_DATA_ANY);
                if (SelectBooleanActivity.SELECT_DATA_NO == lockSelectIdx) {
                    index = RecPageFilterModel.LockStatus.LS_UNLOCKED.ordinal();
                } else if (SelectBooleanActivity.SELECT_DATA_YES == lockSelectIdx) {
                    index = RecPageFilterModel.LockStatus.LS_LOCKED.ordinal();
                }
                RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).setLocked(index);
            }
        }
        // These checks are separate ifs, not else-ifs; each date option tests the code against the
        // request code it was built with in init.
        if (resultCode == RESULT_OK && mOptDateTime.isTheSameRequestCode(requestCode)) {
            FilterOptionDateTime.DateTimeParam param = mOptDateTime.parse(
                    data, requestCode
            );
            // When a bound is "any", only the flag is set and the stored time is left alone.
            // Otherwise the picker gives seconds, so 1700000000 becomes 1700000000000 ms for Date;
            // the long literal 1000L keeps the product in long arithmetic.
            if (FilterOptionDateTime.DateTimeParam.isAnyTime(param.mFrom)) {
                RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).setAnyTimeFrom(true);
            } else {
                RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).setAnyTimeFrom(false);
                RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).setTimeFrom(new Date(param.mFrom * 1000L));
            }
            if (FilterOptionDateTime.DateTimeParam.isAnyTime(param.mTo)) {
                RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).setAnyTimeTo(true);
            } else {
                RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).setAnyTimeTo(false);
                RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).setTimeTo(new Date(param.mTo * 1000L));
            }
        }
        // Unlike mFrom and mTo above, the weekday option's date and hour values go to Date
        // unscaled, so they are already in milliseconds.
        if (resultCode == RESULT_OK && mOptDateTimeWeekday.isTheSameRequestCode(requestCode)) {
            FilterOptionDateTimeWeekday.DateTimeWeekParam param = mOptDateTimeWeekday
                    .parse(data, requestCode);

            RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
                    .setAnyDate(param.isDateAny());
            RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
                    .setDateFrom(new Date(param.getDateFrom()));
            RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
                    .setDateTo(new Date(param.getDateTo()));
            RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
                    .setAnyHour(param.isTimeAny());
            RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
                    .setHourFrom(new Date(param.getHourFrom()));
            RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
                    .setHourTo(new Date(param.getHourTo()));
            // The weekday "any" flag is derived rather than read: an empty checked list means no
            // weekday restriction.
            RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
                    .setAnyWeekday(param.getWeekdayChecked().isEmpty());
            RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST)
                    .setWeekdayChecked(param.getWeekdayChecked());
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like cancel; restoreFilter calls finish itself, so
        // super.onBackPressed is not needed.
        restoreFilter();
    }

    private void updateFilterDesc() {
        RecPageFilterModel model = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST);

        // Feeds the model's values into both date options, including the one not attached to the
        // layout, so each shows the current state when it is opened.
        mOptDateTime.setData(
                new FilterOptionDateTime.DateTimeParam(
                        model.getTimeFrom(),
                        model.getTimeTo()
                )
        );

        mOptDateTimeWeekday.setData(
                new FilterOptionDateTimeWeekday.DateTimeWeekParam(
                        model.getDateFrom(),
                        model.getDateTo(),
                        model.getHourFrom(),
                        model.getHourTo(),
                        model.isAnyDate(),
                        model.isAnyHour(),
                        model.getWeekdayChecked()
                )
        );

        // The source text changes only when the id is in cmsMap; id 0 shows the localhost label
        // instead of the entry's name, and an unknown id keeps the previous text.
        int dsId = model.getOwnerDsId();
        CmsModel info = CmsListModel.getInstance().cmsMap.get(dsId);
        if (info != null) {
            mTvSourceDesc.setText(dsId == 0 ? getString(R.string.localhost) : info.getName());
        }

        if (model.isAnyCamera()) {
            mTvCameraDesc.setText(R.string.str_any);
        } else {
            // Counts checked cameras among those with playback privilege. Exactly one checked
            // shows that camera's name; any other count, zero included, goes through the count
            // format string, so 3 checked gives that string formatted with 3.
            int camcount = 0;
            String camname = "";
            for (CamModel camera : model.getFilteredCameraList(CamDefine.CamPrivilege.PLAYBACK)) {
                if (camera.isChecked()) {
                    camcount++;
                    camname = camera.getName();
                }
            }
            if (camcount == 1) {
                mTvCameraDesc.setText(camname);
            } else {
                mTvCameraDesc.setText(String.format(Locale.getDefault(), getString(R.string.str_cameras_count), camcount));
            }
        }
        // Compares the stored int against the ordinals; a value that matches none of the three
        // leaves the lock text unchanged.
        if (RecPageFilterModel.LockStatus.LS_ANY.ordinal() == model.getLocked()) {
            mTvLockDesc.setText(R.string.str_any);
        } else if (RecPageFilterModel.LockStatus.LS_LOCKED.ordinal() == model.getLocked()) {
            mTvLockDesc.setText(R.string.str_yes);
        } else if (RecPageFilterModel.LockStatus.LS_UNLOCKED.ordinal() == model.getLocked()) {
            mTvLockDesc.setText(R.string.str_no);
        }

        if (model.isAnyRecMode()) {
            mTvModeDesc.setText(R.string.str_any);
        } else {
            // The mode text lists the checked modes only when the model is not set to any mode.
            mTvModeDesc.setText(getRecModeDesc());
        }
    }

    private void initView() {
        mTvCancel = findViewById(R.id.toolbar_cancel);
        mTvFinish = findViewById(R.id.toolbar_finish);
        mLayoutSource = findViewById(R.id.source);
        mLayoutCamera = findViewById(R.id.camera);
        mLayoutLock = findViewById(R.id.lock);
        mLayoutMode = findViewById(R.id.mode);
        mTvReset = findViewById(R.id.text_reset);
    }

    private void init() {
        mOptDateTime = new FilterOptionDateTime(
                this, FilterOptionBase.optionRequestCode.REQ_DATE_TIME);

        mOptDateTimeWeekday = new FilterOptionDateTimeWeekday(
                this, FilterOptionBase.optionRequestCode.REQ_DATE_TIME_WEEK);

        // Only the version check decides which date option appears. Index 0 places it first in the
        // container, above the rows already in the layout.
        if (SVSPkgVersionUtils.INSTANCE.isSupportRecordingAdvFilter()) {
            ((LinearLayout) findViewById(R.id.filter_options_container))
                    .addView(mOptDateTimeWeekday, 0);
        } else {
            ((LinearLayout) findViewById(R.id.filter_options_container))
                    .addView(mOptDateTime, 0);
        }

        ((TextView) mLayoutSource.findViewById(R.id.text_first_line)).setText(R.string.str_source);
        ((TextView) mLayoutCamera.findViewById(R.id.text_first_line)).setText(R.string.str_camera);
        ((TextView) mLayoutLock.findViewById(R.id.text_first_line)).setText(R.string.event_archive);
        ((TextView) mLayoutMode.findViewById(R.id.text_first_line)).setText(R.string.str_recording_mode);
        // These defaults are shown only until onResume replaces them with values from the model.
        mTvSourceDesc = mLayoutSource.findViewById(R.id.text_second_line);
        mTvSourceDesc.setText(R.string.localhost);
        mTvCameraDesc = mLayoutCamera.findViewById(R.id.text_second_line);
        mTvCameraDesc.setText(R.string.str_any);
        mTvLockDesc = mLayoutLock.findViewById(R.id.text_second_line);
        mTvLockDesc.setText(R.string.str_any);
        mTvModeDesc = mLayoutMode.findViewById(R.id.text_second_line);
        mTvModeDesc.setText(R.string.str_any);

        // Cancel and finish differ only in the model state they leave behind: cancel rolls back to
        // the snapshot, while finish keeps the edits.
        mTvCancel.setOnClickListener(v -> restoreFilter());

        mTvFinish.setOnClickListener(v -> applyFilter());

        mLayoutSource.setOnClickListener(v -> {
            Intent intent = new Intent(RecPageFilterActivity.this, SourcePickerActivity.class);
            // Sends the filter type as an ordinal, so the source picker knows which model instance
            // to update.
            intent.putExtra("source_from", SourceFilterListModel.SourceFilterType.RECLIST.ordinal());
            SynoUtils.startActivityWithFlag(getTagName(), RecPageFilterActivity.this, intent);
        });
        mLayoutCamera.setOnClickListener(v -> {
            Intent intent = new Intent(RecPageFilterActivity.this, CameraPickerActivity.class);
            SynoUtils.startActivityWithFlag(getTagName(), RecPageFilterActivity.this, intent);
        });
        mLayoutLock.setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectBooleanActivity.class);
            // Maps the stored lock ordinal to the picker's preselected value; this is the reverse
            // of the mapping in onActivityResult, so both must change together.
            int index = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).getLocked();
            int lockPre = SelectBooleanActivity.SELECT_DATA_ANY;
            if (RecPageFilterModel.LockStatus.LS_UNLOCKED.ordinal() == index) {
                lockPre = SelectBooleanActivity.SELECT_DATA_NO;
            } else if (RecPageFilterModel.LockStatus.LS_LOCKED.ordinal() == index) {
                lockPre = SelectBooleanActivity.SELECT_DATA_YES;
            }
            intent.putExtra(SelectBooleanActivity.TITLE, getString(R.string.event_archive));
            intent.putExtra(SelectBooleanActivity.DATA_VALUE, lockPre);
            // Started for a result with REQUEST_SELECT_BOOLEAN, which is the code onActivityResult
            // checks before reading DATA_VALUE.
            SynoUtils.startActivityForResultWithFlag(getTagName(), RecPageFilterActivity.this, intent, SelectBooleanActivity.REQUEST_SELECT_BOOLEAN);
        });
        mLayoutMode.setOnClickListener(v -> {
            final Intent intent = new Intent(RecPageFilterActivity.this, RecPageModePickerActivity.class);
            SynoUtils.startActivityWithFlag(getTagName(), RecPageFilterActivity.this, intent);
        });
        mTvReset.setOnClickListener(view -> resetFilter());

        try {
            // The clone is taken after the listeners are set but before any of them can run, so it
            // holds the state on entry; a failed clone is only logged.
            mLastCommittedModel = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).clone();
        } catch (Exception e) {
            SLog.INSTANCE.e(LogCategory.Recordings, "Clone recording page filter model Exception", e);
        }
    }

    /**
     * Changes only the live model, not mLastCommittedModel, so a cancel after a reset still brings
     * back the state on entry.
     */
    private void resetFilter() {
        RecPageFilterModel model = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST);
        model.setOwnerDsId(0);
        model.resetFilteredCameraList(false);
        // Only the "any" flags are set here; the stored time, date and hour bounds are kept and
        // stay ignored while the flags are on.
        model.setAnyTimeFrom(true);
        model.setAnyTimeTo(true);
        model.setAnyCamera(true);
        model.setAnyRecMode(true);
        model.setLocked(RecPageFilterModel.LockStatus.LS_ANY.ordinal());

        model.setAnyDate(true);
        model.setAnyHour(true);
        model.setAnyWeekday(true);

        // Redraws immediately, because a reset starts no other activity and so triggers no
        // onResume.
        updateFilterDesc();
    }

    private void restoreFilter() {
        // Copies the entry snapshot back into the shared instance, undoing every picker result
        // written since init.
        RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).restoreFromModel(
                SourceFilterListModel.SourceFilterType.RECLIST, mLastCommittedModel
        );
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Leaves the edited model as it is; the edits are already in the shared instance, so only the
     * result code tells the caller what changed.
     */
    private void applyFilter() {
        // RESULT_RESET is returned only when the filter was active on entry and is now fully
        // cleared. Every other finish, unchanged filters included, returns RESULT_APPLY_FILTER.
        if (!RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).isFiltered(SourceFilterListModel.SourceFilterType.RECLIST) &&
                mLastCommittedModel.isFiltered(SourceFilterListModel.SourceFilterType.RECLIST)) {
            setResult(BaseFilterActivity.RESULT_RESET);
        } else {
            setResult(BaseFilterActivity.RESULT_APPLY_FILTER);
        }
        finish();
    }

    /**
     * Builds a comma-separated list of the labels of checked modes, in list order. A separator is
     * added only when the builder already has text, so no comma leads. Ids that match none of the
     * constants are skipped, and the result is empty if nothing is checked.
     */
    private String getRecModeDesc() {
        List<RecPageModeFilterModel> recModeList = RecPageFilterModel.getInstance(SourceFilterListModel.SourceFilterType.RECLIST).getRecModeList();
        StringBuilder recModeDesc = new StringBuilder();

        // For example, if motion detection and then the second custom mode are checked, the text
        // is the motion label, a comma and space, then the custom label formatted with 2.
        for (RecPageModeFilterModel model : recModeList) {
            int recModeId = model.getRecModeId();
            boolean checked = model.isChecked();

            if (Common.API_REC_ADV_CONT == recModeId && checked) {
                if (recModeDesc.length() != 0) recModeDesc.append(", ");
                recModeDesc.append(getString(R.string.advanced_continuous_recording));
            }
            if (Common.API_REC_EXTERNAL == recModeId && checked) {
                if (recModeDesc.length() != 0) recModeDesc.append(", ");
                recModeDesc.append(getString(R.string.camera_external_recording));
            }
            if (Common.API_REC_MANUAL == recModeId && checked) {
                if (recModeDesc.length() != 0) recModeDesc.append(", ");
                recModeDesc.append(getString(R.string.camera_manual_recording_header));
            }
            if (Common.API_REC_MOTION_DETECT == recModeId && checked) {
                if (recModeDesc.length() != 0) recModeDesc.append(", ");
                recModeDesc.append(getString(R.string.camera_motion_detection));
            }
            if (Common.API_REC_EDGE == recModeId && checked) {
                if (recModeDesc.length() != 0) recModeDesc.append(", ");
                recModeDesc.append(getString(R.string.camera_edge_recording));
            }
            if (Common.API_REC_ACTION_RULE == recModeId && checked) {
                if (recModeDesc.length() != 0) recModeDesc.append(", ");
                recModeDesc.append(getString(R.string.camera_action_rule_recording));
            }
            // Both custom modes share one format string and differ only in the number passed to
            // it, 1 or 2.
            if (Common.API_REC_CUSTOM_1 == recModeId && checked) {
                if (recModeDesc.length() != 0) recModeDesc.append(", ");
                recModeDesc.append(String.format(Locale.getDefault(), getString(R.string.camera_custom_recording_num), 1));
            }
            if (Common.API_REC_CUSTOM_2 == recModeId && checked) {
                if (recModeDesc.length() != 0) recModeDesc.append(", ");
                recModeDesc.append(String.format(Locale.getDefault(), getString(R.string.camera_custom_recording_num), 2));
            }
        }

        return recModeDesc.toString();
    }
}
