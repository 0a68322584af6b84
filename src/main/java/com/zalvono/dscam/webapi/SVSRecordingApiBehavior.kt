/*
 * Enumerates the range-export steps (start, progress, done) plus thumbnail fetching.
 */
package com.zalvono.dscam.webapi

enum class SVSRecordingApiBehavior {
    RANGE_EXPORT,
    GET_RANGE_EXPORT_PROGRESS,
    ON_RANGE_EXPORT_DONE,
    GET_THUMBNAIL
}
