/*
 * Returns the activity's ViewModelStore when invoked, reading it at call time, not at
 * construction.
 */
package com.zalvono.dscam.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer5(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}
