/*
 * Maps a file's extension to a MIME type through Android's MimeTypeMap singleton.
 */
package com.zalvono.sylibx.synowebapi.util

import android.webkit.MimeTypeMap
import java.io.File

object MimeTypeUtil {

    const val MIMETYPE_TEXT_PLAIN = "text/plain"
    const val MIMETYPE_BINARY_STREAM = "application/octet-stream"


    /**
     * Returns null when MimeTypeMap has no type for the extension.
     */
    fun getMineType(file: File): String? {
        val extension: String = file.extension
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
}
