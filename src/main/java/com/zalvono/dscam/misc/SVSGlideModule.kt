package com.zalvono.dscam.misc

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.GlideModule
import com.zalvono.bee.cam.data.remote.BeeCamApiManager
import com.zalvono.bee.cam.data.remote.glide.snapshot.SnapshotImageModelLoader
import com.zalvono.bee.cam.data.remote.model.SnapshotImageModel
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * The app's Glide components: image URLs through the SVS HTTP client, push snapshots through the
 * station's web API. Named in the manifest (meta-data value "GlideModule").
 */
@Suppress("DEPRECATION")
class SVSGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, SVSOkHttpUrlLoader.Factory())
        registry.prepend(
            SnapshotImageModel::class.java, InputStream::class.java,
            SnapshotImageModelLoader.Factory(CoroutineScope(SupervisorJob()), BeeCamApiManager)
        )
    }
}
