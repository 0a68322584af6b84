/*
 * Base command-bus provider that accepts calls only from packages passing a signature check. It
 * decodes each action's JSON payload and hands it to an abstract handler on a new thread.
 * onHandleCall returns null without waiting, so any result goes back as a separate post made by a
 * handler. A SEND_ALL payload that fails to parse becomes an empty list, while a bad ADD_ONE or
 * DELETE_ONE payload is dropped. Unknown actions are ignored.
 */
package com.zalvono.sylibx.sycertificatemanager.share.cmdbus.internal

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvono.sylibx.cmdbus.CmdBusProvider
import com.zalvono.sylibx.cmdbus.filters.AllRejectFilter
import com.zalvono.sylibx.cmdbus.filters.PackageFilter
import com.zalvono.sylibx.cmdbus.filters.SignatureFilter
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import java.lang.reflect.Type
import kotlin.concurrent.thread

internal abstract class AbstractCertificateShareProvider : CmdBusProvider() {
    companion object {
        const val ACTION_REQUEST_ALL = "com.zalvono.certificate.REQUEST_ALL"
        const val ACTION_SEND_ALL = "com.zalvono.certificate.SEND_ALL"
        const val ACTION_ADD_ONE = "com.zalvono.certificate.ADD_ONE"
        const val ACTION_DELETE_ONE = "com.zalvono.certificate.DELETE_ONE"
        const val ACTION_DELETE_ALL = "com.zalvono.certificate.DELETE_ALL"
        const val KEY_ALL_RECORD = "com.zalvono.certificate.ALL_RECORD"
        const val KEY_RECORD = "com.zalvono.certificate.RECORD"
        const val KEY_TARGET_PACKAGES = "com.zalvono.certificate.TARGET_PACKAGES"
    }

    /**
     * Created on the first filter query once a context exists, then reused.
     */
    private lateinit var mSignatureFilter: SignatureFilter

    override val packageFilters: List<PackageFilter>
        get() {
        // Without a context no caller can be checked, so every call is rejected.
        val context = context ?: return listOf(AllRejectFilter())
        if (!::mSignatureFilter.isInitialized) {
            mSignatureFilter = SignatureFilter(context)
        }
        return listOf(mSignatureFilter)
    }

    override fun onHandleCall(
        caller: String?,
        action: String,
        data: Bundle?
    ): Bundle? {
        // Falls back to the provider's own context when there is no application context; with
        // neither, the call is dropped.
        val nonNullContext = context?.applicationContext ?: context ?: return null
        // Null when the payload carries no target list; the handlers receive it as it is.
        val targetPackageNames = data?.getStringArrayList(KEY_TARGET_PACKAGES)
        when(action) {
            ACTION_REQUEST_ALL -> {
                async { handleRequestAll(nonNullContext, caller) }
            }
            ACTION_SEND_ALL -> {
                val certificateItemList = try {
                    // A missing record is read as an empty JSON array, so the handler still runs,
                    // with no items.
                    val json = data?.getString(KEY_ALL_RECORD) ?: "[]"
                    val type: Type = TypeToken.getParameterized(
                        List::class.java,
                        CertificateItem::class.java
                    ).type
                    // Gson returns null for an empty string; the !! turns that into an exception,
                    // which the catch below maps to an empty list.
                    Gson().fromJson<List<CertificateItem>>(json, type)!!
                } catch (t: Throwable) {
                    emptyList<CertificateItem>()
                }
                async { handleSendAll(nonNullContext, certificateItemList) }
            }
            ACTION_ADD_ONE -> {
                val certificateItem = try {
                    val json = data?.getString(KEY_RECORD)
                    json?.let { Gson().fromJson<CertificateItem>(it, CertificateItem::class.java) }
                } catch (t: Throwable) {
                    null
                }
                // Only a parsed item reaches the handler; missing or malformed JSON ends the call
                // with no effect.
                certificateItem?.let {
                    async { handleAddOne(nonNullContext, it, targetPackageNames) }
                }
            }
            ACTION_DELETE_ONE -> {
                val certificateItem = try {
                    val json = data?.getString(KEY_RECORD)
                    json?.let { Gson().fromJson<CertificateItem>(it, CertificateItem::class.java) }
                } catch (t: Throwable) {
                    null
                }
                certificateItem?.let {
                    async { handleDeleteOne(nonNullContext, it, targetPackageNames) }
                }
            }
            ACTION_DELETE_ALL -> {
                async { handleDeleteAll(nonNullContext, targetPackageNames) }
            }
        }
        return null;
    }

    private fun async(block: () -> Unit) {
        // Each call starts its own thread, so handlers for separate calls may run concurrently and
        // in any order.
        thread { block.invoke() }
    }

    abstract fun handleRequestAll(context: Context, senderPackageName: String?)
    abstract fun handleSendAll(context: Context, certificateItemList: List<CertificateItem>)
    abstract fun handleAddOne(
        context: Context,
        certificateItem: CertificateItem,
        sentPackages: List<String>?
    )

    abstract fun handleDeleteOne(
        context: Context,
        certificateItem: CertificateItem,
        sentPackages: List<String>?
    )

    abstract fun handleDeleteAll(context: Context, sentPackages: List<String>?)
}
