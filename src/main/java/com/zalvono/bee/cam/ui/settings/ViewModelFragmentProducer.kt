/*
 * Returns the fragment passed to the constructor on every call.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.fragment.app.Fragment

class ViewModelFragmentProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
