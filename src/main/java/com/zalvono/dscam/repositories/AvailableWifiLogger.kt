/*
 * Logs, under the SynoWifiCam category and tagged with the repository's serial number, how many
 * access points a list holds.
 */
package com.zalvono.dscam.repositories

import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslibx.log.SLog

internal class AvailableWifiLogger(private val repository: CC400SetupRepositoryImpl) {
    suspend operator fun invoke(list: ArrayList<ApInfo>) {
        // Only the list size is logged, not the entries.
        SLog.i(LogCategory.SynoWifiCam, "${repository.serialNumber} -> got ${list.size} available wifi")
    }
}
