/*
 * Enumerates the four primary navigation destinations, binding each menu id to a fragment class
 * and a stored position, and caches one fragment per destination. Enum constants live for the
 * whole process, so the cached fragment and the mutable id and type are shared by every caller.
 * They stay until a setter or FragmentInfo.clearFragment changes them.
 */
package com.zalvono.dscam.fragments.info;

import androidx.fragment.app.Fragment;

import com.zalvono.bee.cam.ui.bulletin.BulletinFragment;
import com.zalvono.bee.cam.ui.event.EventFragment;
import com.zalvono.bee.cam.ui.more.MoreFragment;
import com.zalvono.dscam.R;
import com.zalvono.dscam.fragments.MultiViewFragment;
import com.zalvono.dscam.misc.LogCategory;
import com.zalvono.svslibx.log.SLog;

public enum PrimaryFragmentInfo implements FragmentInfo{

    MULTIVIEW(R.id.nav_multiview, MultiViewFragment.class, 0),
    BULLETIN(R.id.nav_bulletin, BulletinFragment.class, 1),
    EVENT(R.id.bc_nav_event, EventFragment.class, 2),
    MORE(R.id.bc_nav_more, MoreFragment.class, 3);

    public final static String TAG = PrimaryFragmentInfo.class.getName();

    PrimaryFragmentInfo(int id, Class<?> type, int ordinal) {
        mId = id;
        mType = type;
        mOrdinal = ordinal;
        // The tag is fixed from the class given here, and a later setType does not change it.
        mFragmentTag = type.getName();
    }

    private int mId;
    private Class<?> mType;
    private Fragment mFragment;
    private int mOrdinal;
    private String mFragmentTag;

    @Override
    public Fragment getFragment() {
        // Builds the fragment through its public no-argument constructor. If that fails, the error
        // is logged, null is returned, and the next call tries again.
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
        // Returns the stored position, not Enum.ordinal(). The values given here happen to equal
        // the declaration order, from MULTIVIEW 0 to MORE 3.
        return mOrdinal;
    }

    @Override
    public String getFragmentTag() {
        return mFragmentTag;
    }
}
