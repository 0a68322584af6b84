/*
 * Gives the activity's ViewModelStore; calling it on a detached fragment throws from
 * requireActivity.
 */
package com.zalvono.dscam.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreGetter2(
        private val fragment: Fragment,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore

}
