package com.zalvono.sylibx.login.interfaces

import android.content.Context
import com.zalvono.sylibx.login.model.LoginData
import com.zalvono.sylibx.webapi.ConnectionManager

/**
 * Registers the app as a sign-in approver of the account once signed in.
 */
interface AmfaRegisterable {
    suspend fun register(context: Context, connectionManager: ConnectionManager, loginData: LoginData)
}
