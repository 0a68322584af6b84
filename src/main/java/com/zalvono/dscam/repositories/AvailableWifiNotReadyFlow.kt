/*
 * Fails every call with an IOException saying camera wifi scanning is not ready.
 */
package com.zalvono.dscam.repositories

import com.zalvono.dscam.camera.add.wireless.ApInfo
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

internal class AvailableWifiNotReadyFlow {
    /**
     * Returns Nothing, so the collector never receives a value.
     */
    suspend operator fun invoke(collector: FlowCollector<ArrayList<ApInfo>>): Nothing = throw IOException("camera wifi scanning not ready")
}
