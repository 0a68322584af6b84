/*
 * BSFetchRemoteException subtype with a default message about null API data.
 */
package com.zalvono.sylibx.beestation.settings.exception

class BSApiDataNullException(message: String = "API data is null.") :
    BSFetchRemoteException(message)
