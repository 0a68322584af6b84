/*
 * Runs at app start through androidx.startup: it initializes the auth managers, turns on hole
 * punching in SyHttpClient and registers relay info for the http and https services under the
 * app's package name.
 */
package com.zalvono.sylibx.beestation.auth

import android.content.Context
import androidx.startup.Initializer
import com.zalvono.sylibx.syhttp3.SyHttpClient
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil

internal class BSAuthInitializer: Initializer<Unit> {
    override fun create(context: Context) {
        // init singleton/managers
        BSAuthManager.init(context)
        BSAuthConfiguration.init(context)
        BSAuthTracker.init(context)

        // update sylibx configurations, e.g. use the hole punch tcp socket
        SyHttpClient.setUseHolePunch(context, true)

        // Package name used as the key for both relay registrations below.
        val appPkgName = context.packageName

        // Append the relayInfo of BSM.
        RelayUtil.addRelayInfo(
            appPkgName,
            "http",
            arrayOf("bsm_http"),
            arrayOf("/webman/pingpong.cgi?quickconnect=true")
        )

        RelayUtil.addRelayInfo(
            appPkgName,
            "https",
            arrayOf("bsm_https"),
            arrayOf("/webman/pingpong.cgi?quickconnect=true")
        )
    }

    /**
     * No prerequisite initializers are declared, so none is guaranteed to have run before create.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
