/*
 * Hosts the user preference screen, whose activity enables edge-to-edge display and places
 * SettingsFragment in R.id.container. The fragment looks up preferences by key after its XML
 * resource is loaded and seeds their states from PrefUtils. Its listeners write smart timespan and
 * floating player changes back to PrefUtils. The auto picture-in-picture entry is removed or
 * re-added according to PIPManager, both at creation and on every resume, so changes made in
 * system settings show up on return.
 */
package com.zalvono.dscam.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper;
import com.zalvono.dscam.R;
import com.zalvono.dscam.fragments.info.PrimaryFragmentInfo;
import com.zalvono.dscam.pip.PIPManager;
import com.zalvono.dscam.utils.PrefUtils;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.svslib.core.define.TagName;
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity;
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory;
import com.zalvono.svslib.ui.preference.base.SVSListPreference;

public class UserPreferenceSettingsActivity extends SVSBaseActivity implements TagName {

    public static class SettingsFragment extends PreferenceFragmentCompat {

        // Preferences   
        private SwitchPreference mHWDecodeEnabledPref = null;

        private SwitchPreference mSmartTimespanPref = null;

        private SwitchPreference mContiPlaybackPref = null;

        private SwitchPreference mEnabledFloatingPlayerPref = null;

        private SVSListPreference mStartFragmentPref = null;

        private SVSPreferenceCategory mUserPreference = null;

        private Preference mAutoPIPMode = null;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // PreferenceFragmentCompat runs onCreatePreferences during super.onCreate, so the keys
            // looked up here already exist.
            bindPreference();

            updatePIPModeCategory();

            mContiPlaybackPref.setChecked(PrefUtils.isPlayBackContinuous());

            //Set startFragment user setting
            CharSequence[] entries = {
                    getString(R.string.str_last_opened),
                    getString(R.string.str_multi_view)
            };
            // -1 stands for the last opened page
            CharSequence[] entryValues = {
                    String.valueOf(-1),
                    String.valueOf(PrimaryFragmentInfo.MULTIVIEW.ordinal())
            };
            mStartFragmentPref.setEntries(entries);
            mStartFragmentPref.setEntryValues(entryValues);
            // The stored index must be -1 or the MULTIVIEW ordinal to match an entry value.
            mStartFragmentPref.setValue(String.valueOf(PrefUtils.getStartFragmentIdx()));

            //Set HW decode
            mHWDecodeEnabledPref.setChecked(PrefUtils.isSettingHWDecodeEnabled());

            // Returning true lets the switch accept the new value. A programmatic setChecked does
            // not invoke this listener, so the seeding line below writes nothing back.
            mSmartTimespanPref.setOnPreferenceChangeListener((zcpreference, newValue) -> {
                PrefUtils.setSmartTimespan((boolean) newValue);
                return true;
            });
            mSmartTimespanPref.setChecked(PrefUtils.isSmartTimespan());

            mEnabledFloatingPlayerPref.setOnPreferenceChangeListener((zcpreference, newValue) -> {
                PrefUtils.setEnableFloatingPlayer((boolean) newValue);
                return true;
            });
            mEnabledFloatingPlayerPref.setChecked(PrefUtils.isEnableFloatingPlayer());
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.pref_user_preference_settings);
        }

        @Override
        public void onResume() {
            super.onResume();

            updatePIPModeCategory();
        }

        private void bindPreference() {
            mUserPreference = (SVSPreferenceCategory) findPreference("user_preference");
            mHWDecodeEnabledPref = (SwitchPreference) findPreference("hw_decode_enabled");
            mSmartTimespanPref = (SwitchPreference) findPreference("smart_timespan");
            // Kept in a field because findPreference only finds attached preferences, and this
            // instance must be re-addable after it is removed.
            mAutoPIPMode = findPreference("auto_pip_mode");
            mContiPlaybackPref = (SwitchPreference) findPreference("continuous_playback");
            mStartFragmentPref = (SVSListPreference) findPreference("startFragment");
            mEnabledFloatingPlayerPref = (SwitchPreference) findPreference("enable_floating_player");
        }

        private void updatePIPModeCategory() {
            if (!PIPManager.isDeviceAvailable()
                    || !PIPManager.isPIPModeEnabled()) {
                // Removing the entry and returning skips the summary and click setup, since the
                // entry is off screen.
                mUserPreference.removePreference(mAutoPIPMode);
                return;
            }

            // Re-adding only when the entry is absent avoids a duplicate when onResume runs this
            // again.
            if (findPreference("auto_pip_mode") == null) {
                mUserPreference.addPreference(mAutoPIPMode);
            }

            // With the system option off, the app's auto PiP flag is forced off, so the summary
            // below reads off.
            if (!PIPManager.isSystemOptionEnabled()) {
                PIPManager.setEnableAutoPIPMode(false);
            }
            int summaryRes = PrefUtils.isEnableAutoPIPMode()? R.string.common_on : R.string.common_off;
            mAutoPIPMode.setSummary(getString(summaryRes));
            mAutoPIPMode.setOnPreferenceClickListener(preference -> {
                // The auto PiP settings screen opens only when the manager does not send the user
                // to the system settings page instead.
                if (!PIPManager.navigateUserToSystemSettingPageIfNeeded(getActivity())) {
                    SynoUtils.startActivityWithFlag("SettingsActivity",
                            this,
                            new Intent(getActivity(), AutoPIPModeSettingsActivity.class));
                }
                return true;
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate with transparent status and navigation bars.
        EdgeToEdge.enable(this, SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT),
                SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT));
        super.onCreate(savedInstanceState);

        EdgeToEdgeHelper.setupActivityContentRange(getWindow(), getBinding().getRoot(),
                true, true, true, true, true);

        // Set List
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingsFragment()).commit();
    }

    @Override
    protected int getTitleResId() {
        // Supplies the toolbar title through SVSBaseActivity.
        return R.string.str_preferences;
    }
}
