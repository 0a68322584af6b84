/*
 * Enumerates the six secondary destinations, from camera to license, each pairing a menu id with a
 * fragment class and a stored position. Each constant lazily builds a single fragment and keeps it
 * process-wide. getFragment returns that fragment until setFragment or FragmentInfo.clearFragment
 * replaces it with null. FragmentInfo.isFragmentVisible gates the snapshot and license entries by
 * privilege.
 */
package com.zalvono.dscam.fragments.info;

import androidx.fragment.app.Fragment;

import com.zalvono.dscam.R;
import com.zalvono.dscam.fragments.CameraFragment;
import com.zalvono.dscam.fragments.HomeModeFragment;
import com.zalvono.dscam.fragments.LicenseFragment;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.dscam.recording.RecPageFragment;
import com.zalvono.dscam.snapshot.SnapshotFragment;
import com.zalvono.dscam.timeLapse.PageTimeLapseFragment;
import com.zalvono.svslibx.log.SLog;

public enum SecondaryFragmentInfo implements FragmentInfo {

    CAMERA(R.id.nav_camera, CameraFragment.class, 0),
    RECORDING(R.id.nav_recording_list, RecPageFragment.class, 1),
    TIMELAPSE(R.id.nav_timeLapse_list, PageTimeLapseFragment.class, 2),
    SNAPSHOT(R.id.nav_snapshots, SnapshotFragment.class, 3),
    HOMEMODE(R.id.nav_home_mode, HomeModeFragment.class, 4),
    LICENSE(R.id.nav_licenses, LicenseFragment.class, 5);

    public final static String TAG = SecondaryFragmentInfo.class.getName();

    SecondaryFragmentInfo(int id, Class<?> type, int ordinal) {
        mId = id;
        mType = type;
        mOrdinal = ordinal;
        // Tags come from class names, so they stay distinct only while each constant uses a
        // different class, as all six do here.
        mFragmentTag = type.getName();
    }

    private int mId;
    private Class<?> mType;
    private Fragment mFragment;
    private int mOrdinal;
    private String mFragmentTag;

    @Override
    public Fragment getFragment() {
        // Reflection needs an accessible no-argument constructor. On either exception mFragment
        // stays null, so callers may receive null and a later call retries.
        if (mFragment == null) {
            try {
                mFragment = (Fragment) mType.newInstance();
            } catch (InstantiationException e) {
                SLog.INSTANCE.e(LogCategory.Fragment, "InstantiationException ", e);
            } catch (IllegalAccessException e) {
                SLog.INSTANCE.e(LogCategory.Fragment, "IllegalAccessException ", e);
            }
        }
        return mFragment;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public void setId(int id) {
        mId = id;
    }

    @Override
    public Class<?> getType() {
        return mType;
    }

    @Override
    public void setType(Class<?> type) {
        mType = type;
    }

    @Override
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public int getOrdinal() {
        return mOrdinal;
    }

    @Override
    public String getFragmentTag() {
        return mFragmentTag;
    }
}
