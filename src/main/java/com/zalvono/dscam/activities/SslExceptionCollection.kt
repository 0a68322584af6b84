/*
 * Collects moreViewModel.stationCertificateExceptionFlow and drops null values, so
 * SslExceptionCollector only receives non-null SSLException instances.
 */
package com.zalvono.dscam.activities

import kotlinx.coroutines.flow.filterNotNull

class SslExceptionCollection(private val activity: MainActivity) {
    suspend fun collect() {
        activity.moreViewModel.stationCertificateExceptionFlow
            .filterNotNull()
            .collect(SslExceptionCollector(activity))
    }
}
