/*
 * Holds a file together with the MIME type used when uploading it.
 */
package com.zalvono.sylibx.synowebapi.data

import com.zalvono.sylibx.synowebapi.util.MimeTypeUtil
import java.io.File

class FileTypeInfo(val file: File, mimeType: String?) {
    /**
     * Uses the given type first, then MimeTypeUtil.getMineType, then application/octet-stream.
     */
    val mimeType = mimeType ?: MimeTypeUtil.getMineType(file) ?: "application/octet-stream"

    constructor(file: File) : this(file, MimeTypeUtil.getMineType(file))
}
