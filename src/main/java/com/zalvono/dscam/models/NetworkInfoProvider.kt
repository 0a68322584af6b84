/*
 * Adds host, ports and SSL flag to camera info.
 */
package com.zalvono.dscam.models

interface NetworkInfoProvider : CamInfoProvider {
    val host: String
    val port: Int
    val mediaPort: Int
    val isConnectionOverSSL: Boolean
}
