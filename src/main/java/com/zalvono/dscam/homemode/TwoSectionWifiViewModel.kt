/*
 * Holds two Wi-Fi access point lists in mutable state flows that subclasses write, and exposes
 * them as read-only flows that WifiSelectionPreferenceFragment collects to fill its two sections.
 */
package com.zalvono.dscam.homemode

import androidx.lifecycle.ViewModel
import com.zalvono.dscam.camera.add.wireless.ApInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

open class TwoSectionWifiViewModel : ViewModel() {

    protected val primaryListFlow =
        MutableStateFlow<List<ApInfo>>(listOf())
    protected val secondaryListFlow =
        MutableStateFlow<List<ApInfo>>(listOf())

    open val primaryWifiListFlow: Flow<List<ApInfo>> =
        primaryListFlow.asStateFlow()

    open val secondaryWifiListFlow: Flow<List<ApInfo>> =
        secondaryListFlow.asStateFlow()
}
