/*
 * Supplies the pages of a pager, one page fragment per position, each created lazily on first
 * request and cached in a map keyed by position. Each new page gets the shared ready listener and
 * player control panel before it is cached. Destroying a page or calling clearAllFragment removes
 * the fragment from the fragment manager and drops it from the cache, and getItemPosition then
 * reports uncached fragments as gone so the pager rebuilds them. Item ids are offset by a base
 * taken from a static counter, so each adapter instance uses its own id range.
 */
package com.zalvono.dscam.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.zalvono.dscam.fragments.MultiViewFragment;
import com.zalvono.dscam.fragments.MultiViewPageFragment;
import com.zalvono.dscam.views.PlayerControlPanel;

import java.util.LinkedHashMap;

/**
 * A {@link FragmentPagerAdapter} that provides fragments for {@link MultiViewFragment}.
 */
public class MultiViewFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Shared by every instance in the process: the next free id base, advanced by genItemIdBase in
     * each constructor.
     */
    private static int lastIdBase = 0;
    private final FragmentManager mFragmentManager;
    private final int mPageCount;
    private final int mPlayerPerPage;
    private final MultiViewFragment.OnPageReadyListener mListener;
    private final PlayerControlPanel mPlayerControlPanel;
    /**
     * Cache of live page fragments by position; anything missing here is treated as stale by
     * getItemPosition.
     */
    private final LinkedHashMap<Integer, MultiViewPageFragment> mPageFragmentMap;
    private int itemIdBase;

    /**
     * Constructor.
     *
     * @param fragmentManager     {@link FragmentManager}
     * @param page                The number of pages.
     * @param playerPerPage       The number of players on a page.
     * @param listener            {@link MultiViewFragment.OnPageReadyListener}
     * @param playerControlPanel  {@link PlayerControlPanel}
     */
    public MultiViewFragmentAdapter(FragmentManager fragmentManager, int page, int playerPerPage,
                                    MultiViewFragment.OnPageReadyListener listener, PlayerControlPanel playerControlPanel) {
        super(fragmentManager);
        mFragmentManager = fragmentManager;
        mPageCount = page;
        mPlayerPerPage = playerPerPage;
        mListener = listener;
        mPlayerControlPanel = playerControlPanel;
        mPageFragmentMap = new LinkedHashMap<>();
        genItemIdBase();
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags and looks up fragments by this id, so offsetting by the base
        // keeps ids from two adapters apart, e.g. base 5 with position 2 gives id 7.
        return itemIdBase + position;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates and wires a page only once per position; later calls return the cached instance
        // until destroyItem or clearAllFragment removes it.
        if (mPageFragmentMap.get(position) == null) {
            MultiViewPageFragment page = MultiViewPageFragment.newInstance(position, mPlayerPerPage);
            page.setOnReadyListener(mListener);
            page.setPlayerControlPanel(mPlayerControlPanel);
            mPageFragmentMap.put(position, page);
        }
        return mPageFragmentMap.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        Fragment fragment = mPageFragmentMap.get(position);
        if(fragment != null){
            // Beyond the detach done by super, the fragment is removed from the manager, and the
            // cache entry is dropped so the next getItem builds a fresh page; state loss is
            // allowed so this still commits after state is saved.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
        mPageFragmentMap.remove(position);
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Integer.toString(position);
    }

    /**
     * Report fragments that are no longer held by this adapter as {@link #POSITION_NONE}.
     */
    @Override
    public int getItemPosition(Object object) {
        // Fragments dropped from the cache return POSITION_NONE, so a data-set change makes the
        // pager destroy them and request new pages.
        if (!mPageFragmentMap.containsValue(object)) {
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public void clearAllFragment() {
        // Removes every cached page from position 0 to mPageCount - 1 in a single transaction,
        // then empties the cache.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int index = 0; index < mPageCount; index++) {
            if (mPageFragmentMap.get(index) != null) {
                transaction.remove(mPageFragmentMap.get(index));
            }
        }
        transaction.commitAllowingStateLoss();

        mPageFragmentMap.clear();
    }

    /**
     * Toggle the visibility of the info bar on every page.
     *
     * @param isShow True to show the info bar, False otherwise.
     */
    public void toggleFragmentInfoBarVisibility(boolean isShow) {
        // Only pages currently in the cache are updated; a page created later does not receive
        // this setting.
        for (MultiViewPageFragment fragment : mPageFragmentMap.values()) {
            fragment.toggleInfoBarVisibility(isShow);
        }
    }

    private void genItemIdBase() {
        itemIdBase = lastIdBase;
        // Example: the first adapter with 4 pages gets base 0 (ids 0 to 3) and moves the counter
        // to 5, so the next adapter starts at 5.
        lastIdBase = itemIdBase + mPageCount + 1; // each adapter gets its own id range
    }
}
