/*
 * BSFetchRemoteException subtype whose default message says the API is null.
 */
package com.zalvono.sylibx.beestation.settings.exception

class BSApiNullException(message: String = "API is null.") :
    BSFetchRemoteException(message)
