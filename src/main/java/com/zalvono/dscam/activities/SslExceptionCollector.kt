/*
 * Passes each SSLException to mainViewModel.checkCertificate, so the certificate check runs in the
 * main view model.
 */
package com.zalvono.dscam.activities

import javax.net.ssl.SSLException

import kotlinx.coroutines.flow.FlowCollector

class SslExceptionCollector(private val activity: MainActivity) : FlowCollector<SSLException> {
    override suspend fun emit(value: SSLException) {
        activity.mainViewModel.checkCertificate(value)
    }
}
