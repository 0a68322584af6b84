/*
 * Builds system requests at version 2. info asks for network details by pairing type with network.
 * reboot and shutdown post power actions with fixed flags and expect an EmptyVo reply. None of the
 * methods take arguments, so every field value is decided in this object, and each call builds a
 * new descriptor.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.api

import com.zalvono.sylibx.beestation.settings.datasource.remote.model.CoreSystemInfoNetworkVo
import com.zalvono.sylibx.beestation.settings.datasource.remote.model.EmptyVo
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object CoreSystem {
    private const val API = "SYNO.Core.System"
    private const val VERSION_2 = 2

    private const val METHOD_INFO = "info"
    private const val METHOD_REBOOT = "reboot"
    private const val METHOD_SHUTDOWN = "shutdown"

    private const val TYPE = "type"
    private const val NETWORK = "network"

    private const val FORCE = "force"
    private const val LOCAL = "local"
    private const val FIRMWARE_UPGRADE = "firmware_upgrade"
    private const val CACHE_CHECK_SHUTDOWN = "cache_check_shutdown"

    fun info(): WebApi<CoreSystemInfoNetworkVo> {
        return WebApi(
            API,
            METHOD_INFO,
            VERSION_2,
            WebApi.HTTP_POST,
            CoreSystemInfoNetworkVo::class.java
        ).fields {
            TYPE to NETWORK
        }
    }

    /**
     * force, local and firmware_upgrade are fixed at false, true and false. cache_check_shutdown
     * is false here, and it is the only flag that differs from shutdown.
     */
    fun reboot(): WebApi<EmptyVo> {
        return WebApi(
            API,
            METHOD_REBOOT,
            VERSION_2,
            WebApi.HTTP_POST,
            EmptyVo::class.java
        ).fields {
            FORCE to false
            LOCAL to true
            FIRMWARE_UPGRADE to false
            CACHE_CHECK_SHUTDOWN to false
        }
    }

    /**
     * Uses the same flags as reboot except cache_check_shutdown, which is true here. Each method
     * builds its own fields block, so editing one does not change the other.
     */
    fun shutdown(): WebApi<EmptyVo> {
        return WebApi(
            API,
            METHOD_SHUTDOWN,
            VERSION_2,
            WebApi.HTTP_POST,
            EmptyVo::class.java
        ).fields {
            FORCE to false
            LOCAL to true
            FIRMWARE_UPGRADE to false
            CACHE_CHECK_SHUTDOWN to true
        }
    }
}
