/*
 * Glide model loader that fetches GlideUrl images through the shared OkHttp client from
 * SVSNetworkUtils.syHttpClient, so image loads use that client's configuration. buildLoadData
 * ignores width, height and options and keys each load on the URL itself. The Factory creates a
 * new loader on every build call.
 */
package com.zalvono.dscam.misc

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.zalvono.svslib.core.util.SVSNetworkUtils
import java.io.InputStream

class SVSOkHttpUrlLoader : OkHttpUrlLoader(SVSNetworkUtils.syHttpClient.client) {
    override fun buildLoadData(
        model: GlideUrl,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The client is read from SVSNetworkUtils again on each load rather than taken from the
        // superclass.
        return ModelLoader.LoadData(
            model,
            OkHttpStreamFetcher(SVSNetworkUtils.syHttpClient.client, model)
        )
    }

    class Factory : ModelLoaderFactory<GlideUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): SVSOkHttpUrlLoader {
            return SVSOkHttpUrlLoader()
        }

        override fun teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }
}
