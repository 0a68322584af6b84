/*
 * Returns true when an ApInfo list holds at least one entry.
 */
package com.zalvono.dscam.repositories

import com.zalvono.dscam.camera.add.wireless.ApInfo

internal class AvailableWifiNotEmptyCheck {
    suspend operator fun invoke(list: ArrayList<ApInfo>): Boolean {
        return list.isNotEmpty()
    }
}
