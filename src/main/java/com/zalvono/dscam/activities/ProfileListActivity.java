/*
 * Shows a pickable list of servers built from two sources: saved login history and hosts found on
 * the local network. Each resume reloads history and, unless the history-only extra is set, starts
 * a FindHostTask whose callback rebuilds the LAN list under a lock and calls bind on the UI
 * thread; pausing or destroying shuts that task down. bind rebuilds the adapter as a header with
 * the history entries, then a header with the LAN entries, leaving out the section that the
 * search-only or history-only extra excludes. Picking a profile forwards it to the offline license
 * info screen when the activity was started with the activating action, and otherwise returns it
 * to the caller as the activity result.
 */
package com.zalvono.dscam.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.zalvono.dscam.R;
import com.zalvono.dscam.adapters.ProfileListAdapter;
import com.zalvono.dscam.models.ProfileModel;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.widgets.ManuallyAddNASMoreWindow;
import com.zalvono.svslib.core.model.SVSManager;
import com.zalvono.sylib.libfindhost.core.data.model.NASInfo;
import com.zalvono.sylib.libfindhost.core.util.FindHostTask;
import com.zalvono.sylibx.login.model.ConnectionInfoProvider;
import com.zalvono.sylibx.switchaccount.core.history.manager.ShareHistoryManager;
import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class ProfileListActivity extends ToolbarActivity {
    /**
     * HISTORY_ONLY hides LAN discovery and SEARCH_ONLY hides history; ACTION_ACTIVATING is an
     * intent action that turns selection into forwarding and adds the options menu.
     */
    public final static String HISTORY_ONLY = "historyOnly";
    public final static String SEARCH_ONLY = "searchOnly";
    public final static String ACTION_ACTIVATING = "activating";
    /**
     * The two source lists are kept apart; mProfileModelList is handed to the adapter, which bind
     * refills from them on each change.
     */
    private final List<ProfileModel> mHistoryProfileList = new ArrayList<>();
    private final List<ProfileModel> mDsInLanProfileList = new ArrayList<>();
    private final List<ProfileModel> mProfileModelList = new ArrayList<>();
    private boolean mHistoryOnly;
    private boolean mSearchOnly;
    private FindHostTask mFindHost;
    private ProfileListAdapter mProfileListAdapter;
    private MaterialProgressBar mProgressBar;
    private ShareHistoryManager mShareHistoryManager;

    /**
     * Row kinds in the adapter; header rows are not selectable.
     */
    public enum ProfileType {
        PROFILE_HEADER(0),
        PROFILE_HISTORY(1),
        PROFILE_DS_IN_LAN(2);
        private final int value;

        ProfileType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_list);
        setToolBar(R.id.toolbar);
        setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.history);

        mHistoryOnly = getIntent().getBooleanExtra(HISTORY_ONLY, false);
        mSearchOnly = getIntent().getBooleanExtra(SEARCH_ONLY, false);
        mShareHistoryManager = ShareHistoryManager.getInstance(getApplicationContext());
        mProfileListAdapter = new ProfileListAdapter(ProfileListActivity.this, mProfileModelList);
        mProgressBar = (MaterialProgressBar) findViewById(R.id.progress);
        mProgressBar.setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.list_profiles);
        listView.setTextFilterEnabled(true);
        listView.setClickable(true);
        // Header rows only label the sections, so clicks on them are ignored.
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            ProfileModel profile = mProfileListAdapter.getItem(position);
            if (profile.getType() == ProfileType.PROFILE_HEADER) {
                return;
            }

            onSelectProfile(profile);
        });
        listView.setAdapter(mProfileListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both lists are rebuilt on every resume, so history changed on another screen shows up
        // when the user comes back.
        findHistory();
        findHost();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Discovery stops when the screen is left and is started again by onResume.
        if(mFindHost != null) {
            mFindHost.shutdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mFindHost != null) {
            mFindHost.shutdown();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu appears only in the activating flow; elsewhere the menu stays empty.
        if(ACTION_ACTIVATING.equals(getIntent().getAction())) {
            getMenuInflater().inflate(R.menu.menu_offline_license, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            onBackPressed();
        } else if(id == R.id.options) {
            // The popup's action opens the offline info screen without a profile, passing on
            // activateMode with true as the default.
            ManuallyAddNASMoreWindow popup = new ManuallyAddNASMoreWindow(ProfileListActivity.this, () -> {
                final Intent intent = new Intent(ProfileListActivity.this, LicenseOfflineInfoActivity.class)
                        .putExtra("activateMode", getIntent().getBooleanExtra("activateMode", true));
                SynoUtils.startActivityWithFlag(getTagName(), ProfileListActivity.this, intent);
                return Unit.INSTANCE;
            });
            popup.showPopupWindow();
        }

        return true;
    }

    private void findHistory() {
        // In search-only mode history is not loaded, and bind leaves that section out.
        if (mSearchOnly) {
            return;
        }

        mHistoryProfileList.clear();
        // Each saved record becomes a history profile carrying the address as the user typed it,
        // the account, the password and the HTTPS flag.
        for(HistoryRecord history : mShareHistoryManager.getAllHistory()) {
            ProfileModel profile = new ProfileModel();
            profile.setType(ProfileType.PROFILE_HISTORY);
            profile.setAddress(history.getUserInputAddress());
            profile.setAccount(history.getAccount());
            profile.setPasswd(history.getPassword());
            profile.setHttps(history.isHttps());
            mHistoryProfileList.add(profile);
        }

        bind();
    }

    private void findHost() {
        if (mHistoryOnly) {
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        mFindHost = new FindHostTask(ProfileListActivity.this, new FindHostTask.Callback() {
            @Override
            public void onUpdateFoundDevice(List<NASInfo> dsList) {
                // The lock is shared with bind, which reads this list; it is held while the list
                // is cleared and refilled so bind never sees it half built.
                synchronized (mDsInLanProfileList) {
                    mDsInLanProfileList.clear();
                    for (NASInfo nasInfo : dsList) {
                        // Only hosts with a usable IP are listed, and hosts whose OS name is SRM
                        // are left out.
                        if (nasInfo.isIPAvailable() && !"SRM".equals(nasInfo.getOSName())) {
                            ProfileModel profile = new ProfileModel();
                            profile.setType(ProfileType.PROFILE_DS_IN_LAN);
                            profile.setAddress(nasInfo.getDSIP());
                            profile.setName(nasInfo.getDSName());
                            long port = nasInfo.getAdminPort();

                            // A reported admin port of 0 is replaced with 6600.
                            if (port == 0) {
                                port = 6600;
                            }
                            profile.setPort(port);

                            mDsInLanProfileList.add(profile);
                        }
                    }

                    // Sorted by name ignoring case, e.g. alpha, Beta, gamma.
                    Collections.sort(mDsInLanProfileList, (lhs, rhs) -> lhs.getName().compareToIgnoreCase(rhs.getName()));

                    // bind changes the adapter, so it is posted to the UI thread.
                    runOnUiThread(() -> bind());
                }
            }

            @Override
            public void onFindTaskFinished(boolean isInterrupted) {
                // The spinner is hidden when the search ends, whether it was interrupted or not.
                runOnUiThread(() -> mProgressBar.setVisibility(View.GONE));
            }
        });
        mFindHost.startTask(SVSManager.INSTANCE.getContext());
    }

    public void onSelectProfile(ProfileModel profileModel) {
        // Discovery is stopped first so no further callbacks rebind the list while the screen is
        // being left.
        if (mFindHost != null){
            mFindHost.shutdown();
        }

        Bundle bundle = new Bundle();
        // The profile travels under the key profiles in both branches.
        bundle.putSerializable("profiles", profileModel);

        String profileListAction = getIntent().getAction();

        if (profileListAction != null && profileListAction.equals(ACTION_ACTIVATING)) {
            final Intent licenseOfflineInfoIntent = new Intent(ProfileListActivity.this, LicenseOfflineInfoActivity.class)
                    .putExtras(bundle)
                    .putExtra("activateMode", getIntent().getBooleanExtra("activateMode", true));

            SynoUtils.startActivityWithFlag(getTagName(), this, licenseOfflineInfoIntent);
        }
        else {
            // Outside the activating flow, the caller's own intent with the profile added is sent
            // back as the result.
            setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
            finish();
        }
    }

    /**
     * Rebuilds the adapter from scratch each time, so repeated calls do not duplicate rows.
     */
    private void bind() {
        mProfileListAdapter.clear();

        if (!mSearchOnly) {
            mProfileListAdapter.addHeader(getString(R.string.history));
            for (ProfileModel history : mHistoryProfileList) {
                mProfileListAdapter.add(history);
            }
        }

        if (!mHistoryOnly) {
            mProfileListAdapter.addHeader(getString(R.string.login_ds_in_lan));
            synchronized (mDsInLanProfileList) {
                for (ProfileModel dsInLan : mDsInLanProfileList) {
                    mProfileListAdapter.add(dsInLan);
                }
            }
        }

        mProfileListAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the profile from the in-memory history list, then looks up the stored record that
     * matches its address, account and HTTPS flag and deletes it.
     */
    public void onDeleteSelectedHistory(final ProfileModel profile) {
        if (profile == null) {
            return;
        }

        mHistoryProfileList.remove(profile);
        HistoryRecord history = mShareHistoryManager.getHistory(new ConnectionInfoProvider() {
            @Override
            public String getUserInputAddress() {
                return profile.getAddress();
            }

            @Override
            public String getAccount() {
                return profile.getAccount();
            }

            @Override
            public boolean isHttps() {
                return profile.isHttps();
            }
        });
        mShareHistoryManager.deleteHistory(history);
    }
}
