/*
 * Supplies the host activity's default view-model factory, so view models are built the way the
 * activity builds them.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducer(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
