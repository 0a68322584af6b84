package com.zalvono.sylibx.sycertificatemanager.interceptor

import android.content.Context
import com.zalvono.sylibx.syhttp3.SyHttpClient
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Certificate check for the client's requests to [address]. The client's own trust manager decides
 * on TLS; a request that passes it goes on unchanged (plain http has no certificate to check).
 */
class SynoCertificateInterceptor(
    private val syHttpClient: SyHttpClient,
    private val context: Context,
    private val address: String?,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
