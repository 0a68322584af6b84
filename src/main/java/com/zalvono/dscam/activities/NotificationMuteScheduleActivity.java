/*
 * Edits the do-not-disturb schedule: an on/off switch plus a start and an end time. InfoFragment
 * copies the stored values from SrvNotificationDataManager into local hour and minute fields, and
 * time picker dialogs change those fields and the shown summaries. The activity uses isDirty to
 * compare the fields with the stored data. On Finish, or on a confirmed back press, it sends the
 * fields in SrvNotificationSetMuteTask, shows a loading state, and finishes when the task's
 * listener fires. If nothing changed, it finishes at once.
 */
package com.zalvono.dscam.activities;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.zalvono.dscam.R;
import com.zalvono.dscam.models.SrvNotificationDataManager;
import com.zalvono.dscam.tasks.notification.SrvNotificationSetMuteTask;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.widgets.CustomTimePickerDialog;
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity;

import java.util.Locale;

public class NotificationMuteScheduleActivity extends SVSCancelableActivity {

    public static class InfoFragment extends PreferenceFragmentCompat {

        /**
         * Package-visible along with the time fields, because the activity reads them directly
         * when saving.
         */
        private SwitchPreference mSwitch = null;

        private PreferenceScreen mStartTimePref = null;
        private PreferenceScreen mEndTimePref = null;

        /**
         * Working copy of the schedule. It is seeded from the stored schedule (getters called with
         * true) and changed only by the picker callbacks.
         */
        private int mStartHour;
        private int mStartMinute;
        private int mEndHour;
        private int mEndMinute;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.pref_mute_shcedule);

            // Must come before initData, which dereferences the three preferences found here.
            bindPreference();
            initData();
        }

        private void bindPreference() {
            mSwitch = findPreference("mute_schedule_switch");
            mStartTimePref = findPreference("mute_schedule_start");
            mEndTimePref = findPreference("mute_schedule_end");
        }

        private void initData() {
            SrvNotificationDataManager.MuteDataVo current = SrvNotificationDataManager.getInstance().getMuteData();
            mStartHour = current.getScheduleStartHour(true);
            mStartMinute = current.getScheduleStartMinute(true);
            mEndHour = current.getScheduleEndHour(true);
            mEndMinute = current.getScheduleEndMinute(true);
            mSwitch.setChecked(current.isScheduleEnabled());
            mStartTimePref.setSummary(current.getScheduleText(current.getScheduleStart(true)));
            mEndTimePref.setSummary(current.getScheduleText(current.getScheduleEnd(true)));

            mStartTimePref.setOnPreferenceClickListener(preference -> {
                CustomTimePickerDialog dialog = new CustomTimePickerDialog(getActivity(), (view, h, m) -> {
                    // Zero-padded 24-hour text, for example 7 and 5 become "07:05". Locale.US
                    // keeps the digits ASCII.
                    String summary = String.format(Locale.US, "%02d:%02d", h, m);
                    mStartTimePref.setSummary(summary);
                    mStartHour = h;
                    mStartMinute = m;
                }, mStartHour, mStartMinute, true);
                dialog.show();
                return true;
            });

            mEndTimePref.setOnPreferenceClickListener(preference -> {
                CustomTimePickerDialog dialog = new CustomTimePickerDialog(getActivity(), (view, h, m) -> {
                    String summary = String.format(Locale.US, "%02d:%02d", h, m);
                    mEndTimePref.setSummary(summary);
                    mEndHour = h;
                    mEndMinute = m;
                }, mEndHour, mEndMinute, true);
                dialog.show();
                return true;
            });
        }

        /**
         * Reports a change when the switch differs from the stored state, or when the switch is on
         * and any of the four time fields differ. With the switch off, time edits alone count as
         * unchanged: moving the start from 22:00 to 23:00 returns false, and nothing is sent.
         */
        boolean isDirty() {
            SrvNotificationDataManager.MuteDataVo current = SrvNotificationDataManager.getInstance().getMuteData();
            if( mSwitch.isChecked() != current.isScheduleEnabled()) return true;
            if( mSwitch.isChecked() ) {
                if (mStartHour != current.getScheduleStartHour(true) ||
                        mStartMinute != current.getScheduleStartMinute(true) ||
                        mEndHour != current.getScheduleEndHour(true) ||
                        mEndMinute != current.getScheduleEndMinute(true)) {
                    return true;
                }
            }
            return false;
        }
    }

    private InfoFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragment = new InfoFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commit();
    }

    @Override
    public void onComplete() {
        // saveMuteParam finishes either immediately or once the task completes. super.onComplete
        // still runs right after it returns.
        saveMuteParam();
        super.onComplete();
    }

    @Override
    public void onBackPressed() {
        if (!mFragment.isDirty()) {
            super.onBackPressed();
        } else {
            SynoUtils.getConfirmDialogBuilder(this,
                    R.string.do_not_disturb,
                    R.string.common_confirm_save,
                    R.string.str_yes,
                    R.string.str_no,
                    (dialog, which) -> {
                        saveMuteParam();
                    },
                    (dialog, which) -> {
                        super.onBackPressed();
                    }).show();
        }
    }

    private void saveMuteParam() {
        // Checked again because onComplete reaches here without the back-press check.
        if (!mFragment.isDirty()) {
            finish();
            return;
        }

        // The loading state stays on until the task's finish listener turns it off.
        setLoading(true);

        new SrvNotificationSetMuteTask(mFragment.mSwitch.isChecked(),
                mFragment.mStartHour,
                mFragment.mStartMinute,
                mFragment.mEndHour,
                mFragment.mEndMinute)
                .setOnFinishListener( (vo) -> {
            setLoading(false);
            finish();
        }).execute();
    }

    @Override
    protected int getFinishStringId() {
        return R.string.str_finish;
    }

    @Override
    protected int getTitleResId() {
        return R.string.do_not_disturb;
    }
}
