/*
 * Concrete provider that answers a peer's full-list request by posting SEND_ALL back to that peer.
 * It stores incoming items through CertificateStorageManager. A received full list is filtered,
 * then ends the pending sync. Single adds, deletes and clears go to the storage manager together
 * with the sender's target list.
 */
package com.zalvono.sylibx.sycertificatemanager.share.cmdbus.internal

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.zalvono.sylibx.cmdbus.CmdBus
import com.zalvono.sylibx.cmdbus.sendtypes.SendType
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.CertificateShare
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager
import com.zalvono.sylibx.sycertificatemanager.share.cmdbus.Const

internal class CertificateShareProvider : AbstractCertificateShareProvider() {
    override fun handleRequestAll(context: Context, senderPackageName: String?) {
        // Without a sender package there is no one to reply to.
        if (senderPackageName.isNullOrEmpty()) {
            return
        }
        val allTrustedCertificateItems: List<CertificateItem> =
            CertificateStorageManager.getInstance(context).allTrustedCertificateItems
        // If serialisation fails, the reply still goes out with an empty string, which the
        // receiver parses as an empty list.
        val json = try {
            Gson().toJson(allTrustedCertificateItems)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        val data = Bundle()
        data.putString(KEY_ALL_RECORD, json)
        // The reply goes only to the requesting package.
        CmdBus.post(Const.CMDBUS_NAME, ACTION_SEND_ALL, data, SendType.Pick { it.packageName == senderPackageName })
    }

    override fun handleSendAll(context: Context, certificateItemList: List<CertificateItem>) {
        // Keeps only items that have both a sha256 and a userInputAddress; for example, an item
        // with an empty address is dropped.
        val certificateItems = certificateItemList.filter {
            !it?.sha256.isNullOrEmpty() && !it.userInputAddress.isNullOrEmpty()
        }
        CertificateStorageManager.getInstance(context).addCertificateItemListByShare(certificateItems)
        // Called even when no item was kept, so an empty reply still ends the sync.
        CertificateShare.notifySyncComplete()
    }

    override fun handleAddOne(context: Context, certificateItem: CertificateItem, sentPackages: List<String>?) {
        CertificateStorageManager.getInstance(context).addCertificateItemByShare(certificateItem, sentPackages)
    }

    override fun handleDeleteOne(context: Context, certificateItem: CertificateItem, sentPackages: List<String>?) {
        CertificateStorageManager.getInstance(context).deleteCertificateItemByShare(certificateItem, sentPackages)
    }

    override fun handleDeleteAll(context: Context, sentPackages: List<String>?) {
        CertificateStorageManager.getInstance(context).clearCertificateItemsByShare(sentPackages)
    }
}
