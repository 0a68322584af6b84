/*
 * BSFetchRemoteException subtype with a default message about a missing session.
 */
package com.zalvono.sylibx.beestation.settings.exception

class BSSessionNotFoundException(message: String = "Session not found.") :
    BSFetchRemoteException(message)
