/*
 * Outcome of reading an image response: either a readable stream or the exception that explains
 * the failure.
 */
package com.zalvono.bee.cam.data.remote.glide

import java.io.InputStream

sealed class ReadImageResult {
    data class Success(val stream: InputStream) : ReadImageResult()
    data class Error(val exception: Exception) : ReadImageResult()
}
