/*
 * Shares certificate changes with peer apps over one command bus. init sets up the bus once and
 * limits peers with signature and share-group filters. The callback turns local add, delete and
 * clear events into broadcasts, and queryCertificatesFromSynoApps asks one peer for its full list.
 * The pending sync listener sits in an atomic reference and is handed out at most once: by
 * notifySyncComplete after the reply is stored, or at once when the request cannot be posted.
 */
package com.zalvono.sylibx.sycertificatemanager.share.cmdbus

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.zalvono.sylibx.cmdbus.CmdBus
import com.zalvono.sylibx.cmdbus.filters.SignatureFilter
import com.zalvono.sylibx.cmdbus.sendtypes.SendType
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.callback.CertificateItemCallback
import com.zalvono.sylibx.sycertificatemanager.interfaces.CertificateSyncListener
import com.zalvono.sylibx.sycertificatemanager.interfaces.ICertificateShare
import com.zalvono.sylibx.sycertificatemanager.share.cmdbus.internal.AbstractCertificateShareProvider
import com.zalvono.sylibx.sycertificatemanager.share.cmdbus.internal.ShareGroupFilter
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

object CertificateShareCmdBusImpl : ICertificateShare {
    /**
     * Guards init so repeated calls register the bus and filters only once.
     */
    private val initFlag = AtomicBoolean(false)
    /**
     * Set by init and used to keep broadcasts from reaching this app; while null, the pick filter
     * would not skip this app.
     */
    private var myPackageName: String? = null
    /**
     * Holds the listener of the single pending query; a new query replaces an older one without
     * notifying it.
     */
    private val mCertificateSyncListener = AtomicReference<CertificateSyncListener?>(null)

    /**
     * Add and delete send the item's JSON under KEY_RECORD; clear sends an empty key and value,
     * since the receiver reads only the target list for DELETE_ALL.
     */
    private val certificateItemCallback = object : CertificateItemCallback {
        override fun onAddItem(item: CertificateItem, sentList: List<String>?) {
            broadCastToSynologyApps(
                AbstractCertificateShareProvider.ACTION_ADD_ONE,
                AbstractCertificateShareProvider.KEY_RECORD,
                Gson().toJson(item),
                sentList
            )
        }

        override fun onDeleteItem(item: CertificateItem, sentList: List<String>?) {
            broadCastToSynologyApps(
                AbstractCertificateShareProvider.ACTION_DELETE_ONE,
                AbstractCertificateShareProvider.KEY_RECORD,
                Gson().toJson(item),
                sentList
            )
        }

        override fun onClearAll(sentList: List<String>?) {
            broadCastToSynologyApps(AbstractCertificateShareProvider.ACTION_DELETE_ALL, "", "", sentList)
        }
    }

    override fun getCallBack(): CertificateItemCallback = certificateItemCallback

    override fun init(context: Context) {
        // getAndSet checks and marks in one atomic step, so two threads cannot both initialise.
        if (!initFlag.getAndSet(true)) {
            myPackageName = context.packageName
            CmdBus.init(context)
            CmdBus.checkProvider(context, Const.CMDBUS_NAME)
            CmdBus.registerFilter(
                Const.CMDBUS_NAME,
                SignatureFilter(context),
                ShareGroupFilter(context)
            )
        }
    }

    override fun notifySyncComplete() {
        // The listener is cleared before it is called, so a second completion for the same query
        // does nothing.
        mCertificateSyncListener.getAndSet(null)?.onSyncComplete()
    }

    override fun queryCertificatesFromSynoApps(certificateSyncListener: CertificateSyncListener?) {
        mCertificateSyncListener.set(certificateSyncListener)
        // Tries one peer at a time until a post succeeds; if none does, the listener is completed
        // right away so the caller is not left waiting.
        if (!CmdBus.post(
                Const.CMDBUS_NAME,
                AbstractCertificateShareProvider.ACTION_REQUEST_ALL,
                null,
                SendType.randomOneUntilSuccess
            ) && mCertificateSyncListener.get() != null
        ) {
            mCertificateSyncListener.getAndSet(null)?.onSyncComplete()
        }
    }

    private fun broadCastToSynologyApps(
        action: String,
        extraKey: String,
        extraValue: String,
        sentList: List<String>?
    ) {
        // Targets are the elected packages plus those already reached; for example, elected {A, B}
        // and sentList [C] give {A, B, C}. Receivers get this set as their sentPackages.
        val allApps = CmdBus.getElectedPackages(Const.CMDBUS_NAME, SendType.allApps).toMutableSet()
        sentList?.let {
            allApps.addAll(it)
        }
        val data = Bundle()
        data.putString(extraKey, extraValue)
        data.putStringArrayList(AbstractCertificateShareProvider.KEY_TARGET_PACKAGES, ArrayList(allApps))
        // The pick skips this app and anything in sentList; for example, elected {A, B, self} with
        // sentList [B] posts only to A.
        CmdBus.post(
            Const.CMDBUS_NAME,
            action,
            data,
            SendType.Pick {
                val packageName = it.packageName
                packageName != myPackageName &&
                        (sentList == null || packageName !in sentList)
            }
        )
    }
}
