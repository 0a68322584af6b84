/*
 * Gives each download task a DownloadManager.Type.
 */
package com.zalvono.bee.cam.download

interface BaseDownloadTask {
    val type: DownloadManager.Type
}
