/*
 * Shows the license list and refreshes it on every resume. The toolbar menu carries an activate
 * item, hidden when the package lacks license test activation or the server is a paired CMS slave.
 * Selecting it runs a test activation through OnlineLicenseDataManager, with a failure string
 * resource and a callback that opens the online license agreement screen.
 */
package com.zalvono.dscam.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.zalvono.dscam.R;
import com.zalvono.dscam.activities.LicenseAgreementOnlineActivity;
import com.zalvono.dscam.fragments.info.FragmentInfo;
import com.zalvono.dscam.fragments.info.SecondaryFragmentInfo;
import com.zalvono.dscam.models.CmsListModel;
import com.zalvono.dscam.models.OnlineLicenseDataManager;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.dscam.views.OnlineLicenseListView;
import com.zalvono.svslib.core.util.SVSPkgVersionUtils;

public class LicenseFragment extends BaseFragment implements MenuProvider {
    private static final String TAG = "com.zalvono.dscam.fragments.LicenseFragment";

    private OnlineLicenseListView mListView;

    public LicenseFragment() {
        super(R.string.licenses, R.id.nav_licenses);
    }

    @Override
    public FragmentInfo getFragmentInfo() {
        return SecondaryFragmentInfo.LICENSE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fragment instance across configuration changes; onCreateView still runs again,
        // so mListView is bound to the new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_license_list, container, false);
        mListView = view.findViewById(R.id.license_list);
        mListView.setFragment(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initMenuHost();
    }

    private void initMenuHost() {
        // Tied to the view lifecycle and RESUMED, so the menu is added while resumed and dropped
        // with the view.
        getToolbar().addMenuProvider(this, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_license_list, menu);
        // Either condition hides activate: no package support for test activation, or this server
        // is a paired CMS slave.
        if (!SVSPkgVersionUtils.INSTANCE.isSupportLicenseTestActivation() || CmsListModel.getInstance().isCmsPairedSlave()) {
            MenuItem item = menu.findItem(R.id.activate);
            // The null check covers a menu resource without the activate item.
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is queried again on every resume, including on return from the agreement screen
        // opened below.
        mListView.refresh();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.activate) {
            // The callback returns null because the callback type requires a return value; it
            // starts the agreement activity with this fragment's tag.
            OnlineLicenseDataManager.getInstance().testActivation(R.string.add_licenses_failed, ()->{
                Intent intent = new Intent(LicenseFragment.this.getActivity(), LicenseAgreementOnlineActivity.class);
                SynoUtils.startActivityWithFlag(LicenseFragment.this.getTagName(), LicenseFragment.this, intent);
                return null;
            });
            // Only activate is consumed; other items return false for other handlers.
            return true;
        }
        return false;
    }
}
