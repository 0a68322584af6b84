@file:JvmName("FileAccessor_androidKt")

package com.zalvono.svslibx.log

private const val FILE_PROVIDER_AUTHORITIES = ".svslibx.log.fileprovider"

/**
 * Does nothing when SLog has no context. The zip is built before the share sheet opens.
 */
fun FileAccessor.export() {
    SLog.android.context?.let { it ->
        it.startActivity(this.getShareFileIntent(it, createZipFile()))
    }
}
