/*
 * Describes one navigation destination through its menu id, fragment class, tag, position and a
 * lazily cached fragment, and two enums implement it for primary and secondary destinations. The
 * static helpers decide whether a destination is shown to the current user and drop every cached
 * fragment, so the next getFragment call builds a new one.
 */
package com.zalvono.dscam.fragments.info;

import androidx.fragment.app.Fragment;

import com.zalvono.bee.cam.domain.auth.BCPrivilegeManager;
import com.zalvono.dscam.R;
import com.zalvono.dscam.utils.SynoUtils;
import com.zalvono.sylibx.pushutil.common.PushUtil;

public interface FragmentInfo {

    String getFragmentTag();

    Fragment getFragment();

    int getId();

    void setId(int id);

    Class<?> getType();

    void setType(Class<?> type);

    void setFragment(Fragment fragment);

    int getOrdinal();

    /**
     * Only the licenses, snapshots and bulletin ids are gated. Any other id is visible, including
     * one that is in neither enum.
     */
    static boolean isFragmentVisible(int id) {
        if (id == R.id.nav_licenses) {
            return SynoUtils.isUserAdmin();
        } else if (id == R.id.nav_snapshots) {
            return BCPrivilegeManager.getUserPrivilege().getAllowSnapshotView();
        } else if (id == R.id.nav_bulletin) {
            // The null check runs first, so checkPushServiceAvailable is only reached with a
            // non-null activity.
            return SynoUtils.isUserAdmin() && SynoUtils.getMainActivity() != null &&
                    PushUtil.INSTANCE.checkPushServiceAvailable(SynoUtils.getMainActivity());
        } else {
            return true;
        }
    }

    static void clearFragment() {
        for (PrimaryFragmentInfo primaryFragmentInfo : PrimaryFragmentInfo.values()) {
            primaryFragmentInfo.setFragment(null);
        }
        for (SecondaryFragmentInfo secondaryFragmentInfo : SecondaryFragmentInfo.values()) {
            secondaryFragmentInfo.setFragment(null);
        }
    }
}
