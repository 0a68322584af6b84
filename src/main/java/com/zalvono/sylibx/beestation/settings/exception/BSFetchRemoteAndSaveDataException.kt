/*
 * Wraps a required cause as a BSFetchRemoteException, with an empty message.
 */
package com.zalvono.sylibx.beestation.settings.exception

class BSFetchRemoteAndSaveDataException(cause: Exception) :
    BSFetchRemoteException(cause = cause)
