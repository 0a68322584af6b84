/*
 * Supplies the host activity's view-model store, so view models are scoped to the activity rather
 * than this fragment.
 */
package com.zalvono.bee.cam.ui.settings

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
