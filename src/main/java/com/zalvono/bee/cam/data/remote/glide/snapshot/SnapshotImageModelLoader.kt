/*
 * Plugs snapshot images into Glide. The factory creates loaders that share one coroutine scope and
 * API manager. Each load request gets a new SnapshotImageStreamFetcher for its model, and Glide
 * runs that fetcher to get the image stream.
 */
package com.zalvono.bee.cam.data.remote.glide.snapshot

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.model.SnapshotImageModel
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope

class SnapshotImageModelLoader(
    private val coroutineScope: CoroutineScope,
    private val apiManager: BeeCamApiManager
) : ModelLoader<SnapshotImageModel, InputStream> {
    /**
     * The model itself is the cache key, so its equals and hashCode decide cache hits. Width,
     * height and options are ignored.
     */
    override fun buildLoadData(
        model: SnapshotImageModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> =
        ModelLoader.LoadData(model, SnapshotImageStreamFetcher(coroutineScope, apiManager, model))

    /**
     * Accepts every SnapshotImageModel, so Glide never needs another loader for this model type.
     */
    override fun handles(model: SnapshotImageModel): Boolean {
        return true
    }

    class Factory(
        private val coroutineScope: CoroutineScope,
        private val apiManager: BeeCamApiManager
    ) : ModelLoaderFactory<SnapshotImageModel, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<SnapshotImageModel, InputStream> =
            SnapshotImageModelLoader(coroutineScope, apiManager)


        /**
         * Nothing to release, because the scope and manager are passed in rather than created
         * here.
         */
        override fun teardown() {
        }
    }
}
