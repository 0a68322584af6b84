/*
 * Glide model for one snapshot image that keys Glide's disk cache by an MD5 of the station
 * identifier followed by the snapshot id. Equal station and id pairs therefore share a cache
 * entry.
 */
package com.zalvono.bee.cam.data.remote.model

import com.bumptech.glide.load.Key
import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import java.security.MessageDigest

data class SnapshotImageModel(
    override val beeStation: BeeStation,
    val snapshotId: Int,
) : GlideImageModel {

    /**
     * Computed once per instance on first access, encoding the digest string with Glide's
     * Key.CHARSET.
     */
    private val cacheKeyBytes: ByteArray by lazy {
        cacheKey.toByteArray(Key.CHARSET)
    }

    private val cacheKey: String
        get() = SynoUtils.md5(beeStation.identifier + snapshotId)

    /**
     * Only these bytes enter the digest, so the disk key depends on nothing but identifier and
     * snapshotId.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
    }
}
