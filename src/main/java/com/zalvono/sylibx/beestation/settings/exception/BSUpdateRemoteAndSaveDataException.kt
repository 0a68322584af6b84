/*
 * Wraps a required cause as a BSUpdateRemoteException, with an empty message.
 */
package com.zalvono.sylibx.beestation.settings.exception

internal class BSUpdateRemoteAndSaveDataException(cause: Exception) :
    BSUpdateRemoteException(cause = cause)
