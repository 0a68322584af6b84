/*
 * On every polling status update, runs the view model's permission, FTI camera id and FTI display
 * checks in that order; the emitted list itself is never read.
 */
package com.zalvono.bee.cam.ui.main

import com.zalvono.bee.cam.domain.polling.model.PollingStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ObservePollingStatusCollector(private val viewModel: MainViewModel) :
    FlowCollector<List<PollingStatus>> {
    override suspend fun emit(value: List<PollingStatus>) = viewModel.run {
        checkToRequestPermissions()
        checkToFixFtiStatusCameraId()
        checkToRequestToShowFti()
    }
}
