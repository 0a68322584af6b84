/*
 * Supplies one pager page per tab, each a `NotificationFragment` built from the tab at that
 * position, with the page count equal to the tab list size.
 */
package com.zalvono.bee.cam.ui.bulletin

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zalvono.bee.cam.ui.bulletin.model.BulletinTab
import com.zalvono.dscam.fragments.NotificationFragment

internal class ScreenSlidePagerAdapter(
    fa: Fragment,
    val tabs: List<BulletinTab>,
) : FragmentStateAdapter(fa) {

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment = NotificationFragment(tabs[position])
}
