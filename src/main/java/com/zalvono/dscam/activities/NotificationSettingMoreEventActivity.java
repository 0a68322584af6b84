/*
 * Groups the notification event filters passed under EVENT_LIST by group type and shows one entry
 * per group, with a summary of its selected events. Tapping a group opens
 * NotificationSettingEventActivity with that group's elements. When it returns, the enabled flags
 * in its result list are copied onto matching elements of mList by event type, and the entries are
 * rebuilt so the summaries refresh. The base activity hosts the fragment named by
 * getChildFragmentClass, loading it only on first creation.
 */
package com.zalvono.dscam.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.zalvono.dscam.R;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.vos.svswebapi.notification.NotificationEventDefine;
import com.zalvono.dscam.vos.svswebapi.notification.SVSNotificationFilterGetVo;
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity;
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationSettingMoreEventActivity extends SVSBaseActivity {

    /**
     * Passed with each group launch. onActivityResult does not compare against it.
     */
    private static final int MORE_REQUEST = 1000;

    public static class NotificationSettingMoreEventFragment extends PreferenceFragmentCompat {

        private SVSPreferenceCategory mRootPref = null;

        ArrayList<SVSNotificationFilterGetVo.NotificationFilterListVo> mList;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.pref_notification_filter);

            mRootPref = findPreference("notification_filter");
            mList = (ArrayList<SVSNotificationFilterGetVo.NotificationFilterListVo>)
                    getActivity().getIntent().getSerializableExtra(NotificationSettingEventActivity.EVENT_LIST);
            prepareMorePreference();
        }

        private void prepareMorePreference() {
            // Clears the old entries so a rebuild after a result does not append duplicates.
            mRootPref.removeAll();

            Map<NotificationEventDefine.NotificationGroupType, ArrayList<SVSNotificationFilterGetVo.NotificationFilterListVo>>
                    moreList = new HashMap<>();
            // Buckets the events by group type, keeping mList's order inside each group.
            for(SVSNotificationFilterGetVo.NotificationFilterListVo vo : mList) {
                if( moreList.get(vo.getGroupTypeEnum()) == null) {
                    moreList.put(vo.getGroupTypeEnum(), new ArrayList<>());
                }
                moreList.get(vo.getGroupTypeEnum()).add(vo);
            }

            // Fixes the display order. Only these groups can appear, and a group with no events is
            // skipped by the check below.
            ArrayList<NotificationEventDefine.NotificationGroupType> groupTypeList = new ArrayList() {{
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_IOMODULE);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_IPSPEAKER);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_VS);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_SERVER);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_ACS_CTRL);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_EXT_DEVICE);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_FACE);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_VIDEO_ANALYTICS);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_POS);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_ARCHIVE);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_CLIENT);
                add(NotificationEventDefine.NotificationGroupType.SS_GROUP_C2);
            }};

            boolean isFirst = true;
            for(NotificationEventDefine.NotificationGroupType key : groupTypeList) {
                if ( moreList.get(key) == null ) continue;

                PreferenceScreen groupPref = getPreferenceManager().createPreferenceScreen(getActivity());
                // The group's title string doubles as its preference key.
                groupPref.setKey(getString(key.getResId()));
                groupPref.setTitle(getString(key.getResId()));

                final ArrayList<SVSNotificationFilterGetVo.NotificationFilterListVo> group = moreList.get(key);
                groupPref.setSummary(NotificationEventDefine.getEventSelectString(getContext(), group));
                groupPref.setOnPreferenceClickListener( (e) -> {
                    // The group travels serialized in the intent, so edits in the child come back
                    // only through its result list, not through these objects.
                    SynoUtils.startActivityForResultWithFlag("NotificationSettingMoreEventFragment", this, new Intent(getActivity(), NotificationSettingEventActivity.class)
                            .setAction(getString(key.getResId()))
                            .putExtra(NotificationSettingEventActivity.EVENT_TITLE, key.getResId())
                            .putExtra(NotificationSettingEventActivity.EVENT_LIST, group), MORE_REQUEST);
                    return true;
                });
                // Adds dividers between entries only, with none above the first.
                if(isFirst) isFirst = false;
                else insertDivider();
                mRootPref.addPreference(groupPref);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // For each returned element, the first mList element with the same event type takes
            // its enabled flag. Elements with no match are ignored.
            ArrayList<SVSNotificationFilterGetVo.NotificationFilterListVo> list =
                    (ArrayList<SVSNotificationFilterGetVo.NotificationFilterListVo>)
                            data.getSerializableExtra(NotificationSettingEventActivity.EVENT_LIST);
            for(SVSNotificationFilterGetVo.NotificationFilterListVo vo : list) {
                for(SVSNotificationFilterGetVo.NotificationFilterListVo source : mList) {
                    if(vo.getEventTypeEnum() == source.getEventTypeEnum()) {
                        source.setEnabled(vo.isEnabled());
                        break;
                    }
                }
            }

            // Rebuilds everything so the group summaries reflect the merged flags.
            prepareMorePreference();
        }

        private void insertDivider() {
            Preference divider = new Preference(getActivity());
            divider.setLayoutResource(R.layout.preference_divider);
            mRootPref.addPreference(divider);
        }
    }

    @Override
    protected int getTitleResId() {
        // Reads the same EVENT_TITLE extra the event activity uses. It is -1 when missing.
        return getIntent().getIntExtra(NotificationSettingEventActivity.EVENT_TITLE, -1);
    }

    @Override
    protected Class<? extends Fragment> getChildFragmentClass() {
        return NotificationSettingMoreEventFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on re-creation, where the restored fragment already exists.
        if (savedInstanceState == null) {
            loadChildFragment(savedInstanceState);
        }
    }
}
