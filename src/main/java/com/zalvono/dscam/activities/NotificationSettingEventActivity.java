/*
 * Shows notification event filters, received as a serialized list under EVENT_LIST, as check
 * boxes, and pushes each change to the server. Each NotiCheckBoxPreference wraps one list element
 * and keeps that element's enabled flag equal to its checked state. Single toggles and Select all
 * / Select none send the affected elements through NotificationFilterSetTask, and the boxes stay
 * busy until the task finishes. On back, the list, now holding the new flags, is returned to the
 * caller with result code MORE_RESULT. The title resource comes from the EVENT_TITLE extra.
 */
package com.zalvono.dscam.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.zalvono.dscam.R;
import com.zalvono.dscam.tasks.notification.NotificationFilterSetTask;
import com.zalvono.dscam.vos.svswebapi.notification.SVSNotificationFilterGetVo;
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity;
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory;
import com.zalvono.svslib.ui.preference.SVSProgressCheckBoxPreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationSettingEventActivity extends SVSBaseActivity {

    public static final String EVENT_LIST = "event_list";
    public static final String EVENT_TITLE = "event_title";
    /**
     * Used as the result code instead of RESULT_OK. The caller reads the list without checking the
     * code.
     */
    private static final int MORE_RESULT = 1001;

    public enum SettingEventType {
        SYSTEM(R.string.str_system),
        CAMERA(R.string.str_camera),
        MORE(R.string.str_more);

        int titleId;

        SettingEventType(int id) {
            this.titleId = id;
        }
    }

    @Override
    protected int getTitleResId() {
        // -1 when the caller supplied no title.
        return getIntent().getIntExtra(EVENT_TITLE, -1);
    }

    public static class NotificationSettingEventFragment extends PreferenceFragmentCompat {

        private SVSPreferenceCategory mRootPref = null;
        private PreferenceScreen mSelectAll = null;
        private PreferenceScreen mSelectNone = null;

        /**
         * Holds the same objects the check boxes wrap, so toggling a box updates this list.
         * onBackPressed returns it.
         */
        ArrayList<SVSNotificationFilterGetVo.NotificationFilterListVo> mList;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.pref_notification_filter);

            mRootPref = findPreference("notification_filter");
            mSelectAll = findPreference("select_all");
            mSelectNone = findPreference("select_none");

            mSelectAll.setOnPreferenceClickListener((e) -> setAllPreferenceChecked(true));
            mSelectNone.setOnPreferenceClickListener((e) -> setAllPreferenceChecked(false));

            mList = (ArrayList<SVSNotificationFilterGetVo.NotificationFilterListVo>) getActivity().getIntent().getSerializableExtra(EVENT_LIST);
            prepareFilterPreference();
        }

        private void prepareFilterPreference() {
            for(SVSNotificationFilterGetVo.NotificationFilterListVo vo : mList) {
                NotiCheckBoxPreference preference = new NotiCheckBoxPreference(getActivity(), vo);
                // Sends only this one element. Returning true lets the check box take the new
                // state.
                preference.setOnPreferenceChangeListener((p, newValue) -> {
                    preference.mVo.setEnabled((boolean)newValue);
                    saveNotificationSettingToSVS(Collections.singletonList(preference));
                    return true;
                });
                // Placed before each box, so even the first box has a divider above it.
                insertDivider();
                mRootPref.addPreference(preference);
            }
        }

        private void insertDivider() {
            Preference divider = new Preference(requireActivity());
            divider.setLayoutResource(R.layout.preference_divider);
            mRootPref.addPreference(divider);
        }

        /**
         * Checks or unchecks every box, skipping dividers, and sends all of them in one task even
         * if some were already in that state. Returns true to mark the click handled.
         */
        private boolean setAllPreferenceChecked(boolean checked) {
            List<NotiCheckBoxPreference> modifyCheckBoxList = new ArrayList<>();
            for(int i = 0; i < mRootPref.getPreferenceCount(); ++i) {
                Preference preference = mRootPref.getPreference(i);
                if (preference instanceof NotiCheckBoxPreference) {
                    NotiCheckBoxPreference checkBoxPreference = (NotiCheckBoxPreference)preference;
                    checkBoxPreference.setChecked(checked);
                    modifyCheckBoxList.add(checkBoxPreference);
                }
            }
            saveNotificationSettingToSVS(modifyCheckBoxList);
            return true;
        }

        private void saveNotificationSettingToSVS(List<NotiCheckBoxPreference> modifyCheckBoxList) {
            // Empty only when the root holds no check boxes, as with an empty event list. No task
            // is started then.
            if(modifyCheckBoxList.isEmpty()) return;

            // 1. Convert to entity
            ArrayList<SVSNotificationFilterGetVo.NotificationFilterListVo> eventList = new ArrayList<>();
            for(NotiCheckBoxPreference checkBox : modifyCheckBoxList) {
                checkBox.setBusy(true);
                eventList.add(checkBox.mVo);
            }

            // 2. Do task
            new NotificationFilterSetTask(eventList).setOnFinishListener( (vo) -> {
                for (NotiCheckBoxPreference checkBox : modifyCheckBoxList) {
                    checkBox.setBusy(false);
                }
            }).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = new NotificationSettingEventFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Returns mList rather than a fresh query, so the caller sees the flags changed here.
        setResult(MORE_RESULT, new Intent().putExtra(EVENT_LIST, mFragment.mList));
        super.onBackPressed();
    }

    private NotificationSettingEventFragment mFragment = null;

    static class NotiCheckBoxPreference extends SVSProgressCheckBoxPreference {
        SVSNotificationFilterGetVo.NotificationFilterListVo mVo;

        NotiCheckBoxPreference(Context context, SVSNotificationFilterGetVo.NotificationFilterListVo vo) {
            super(context);
            mVo = vo;
            setChecked(vo.isEnabled());
            setTitle(vo.getEventTypeEnum().getString(context));
        }

        /**
         * Keeps the wrapped element in step with every setChecked call, including the
         * constructor's initial call and select all/none.
         */
        @Override
        public void setChecked(boolean checked) {
            super.setChecked(checked);
            mVo.setEnabled(checked);
        }
    }
}
