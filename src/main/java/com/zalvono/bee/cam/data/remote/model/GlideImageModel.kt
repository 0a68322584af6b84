package com.zalvono.bee.cam.data.remote.model

import com.bumptech.glide.load.Key
import com.zalvono.sylibx.beestation.auth.data.BeeStation

/**
 * A Glide model [Key] bound to a [BeeStation].
 */
interface GlideImageModel : Key {
    /**
     * Implementations also need equals, hashCode and updateDiskCacheKey, since Glide caches by
     * Key.
     */
    val beeStation: BeeStation
}
