/*
 * BSFetchRemoteException subtype with a default message about an API action.
 */
package com.zalvono.sylibx.beestation.settings.exception

class BSApiActionException(message: String = "API action exception.") :
    BSFetchRemoteException(message)
