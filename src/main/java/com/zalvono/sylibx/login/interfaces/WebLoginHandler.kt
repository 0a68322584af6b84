package com.zalvono.sylibx.login.interfaces

import com.zalvono.sylibx.webapi.ConnectionManager

/**
 * Told whether a server supports the sign-in in the browser.
 */
interface WebLoginHandler {
    fun isSupportWebLogin(connectionManager: ConnectionManager): Boolean

    fun onCheckWebLoginSuccess(isSupportWebLogin: Boolean, isInvalidPortalPort: Boolean)
}
