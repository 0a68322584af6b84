@file:JvmName("FileAccessor_androidKt")

package com.zalvono.svslibx.log

private const val FILE_PROVIDER_AUTHORITIES = ".svslibx.log.fileprovider"

/**
 * Does nothing when SLog has no context. The zip is built before the share sheet opens.
 */
fun FileAccessor.export() {
    SLog.android.context?.let { it ->
        // A failed zip is already logged by createZipFile and is not shared.
        val zipFile = try { createZipFile() } catch (e: Exception) { return }
        it.startActivity(this.getShareFileIntent(it, zipFile))
    }
}
