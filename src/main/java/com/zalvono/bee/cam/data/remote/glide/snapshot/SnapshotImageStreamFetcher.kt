/*
 * Supplies the snapshot-specific parts of the shared SynoApiStreamFetcher flow: the model it
 * reports and the web API call that gets a push-service snapshot.
 */
package com.zalvono.bee.cam.data.remote.glide.snapshot

import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.glide.SynoApiStreamFetcher
import com.zalvono.bee.cam.data.remote.model.GlideImageModel
import com.zalvono.bee.cam.data.remote.model.SnapshotImageModel
import com.zalvono.bee.cam.data.remote.synoapi.SurveillanceStationSnapShot
import kotlinx.coroutines.CoroutineScope

class SnapshotImageStreamFetcher(
    coroutineScope: CoroutineScope,
    apiManager: BeeCamApiManager,
    private val imageModel: SnapshotImageModel
) : SynoApiStreamFetcher(coroutineScope, apiManager) {

    override fun getImageModel(): GlideImageModel {
        return imageModel
    }

    /**
     * Suspends, and uses the snapshot ID of the model given at construction, one fetcher per load.
     */
    override suspend fun getWebApi() = SurveillanceStationSnapShot.getPushServiceSnapshot(
        snapshotId = imageModel.snapshotId
    )
}
