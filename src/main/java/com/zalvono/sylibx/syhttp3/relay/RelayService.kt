/*
 * Handles background work intents for a relay connection: on a connectivity change or relay-update
 * action, it asks the RelayResolveManager to re-check its quick connect disk cache for the
 * subclass's record key. A forwarding callback is registered with the manager in onCreate and
 * unregistered in onDestroy, so manager events reach this service's callback methods only during
 * that span. Subclasses supply the key and must handle connectivity changes.
 */
package com.zalvono.sylibx.syhttp3.relay

import android.content.Intent
import android.net.ConnectivityManager
import androidx.core.app.SynoSafeJobIntentService
import com.zalvono.sylibx.syhttp3.logger.SyHttpLog
import com.zalvono.sylibx.syhttp3.relay.RelayResolveManager.Callback
import java.io.IOException

abstract class RelayService : SynoSafeJobIntentService(), Callback {
    /**
     * When this is null, work intents trigger no cache check.
     */
    abstract val relayRecordKey: RelayRecordKey?

    // Forwards resolve manager events to this service's callback methods
    private val mResolveCallback: Callback = object : Callback {
        override fun onConnectivityChanged(recordKey: RelayRecordKey, oldRecord: RelayRecord, newRecord: RelayRecord) {
            this@RelayService.onConnectivityChanged(recordKey, oldRecord, newRecord)
        }

        override fun onConnectFail(ioe: IOException, recordKey: RelayRecordKey, record: RelayRecord) {
            this@RelayService.onConnectFail(ioe, recordKey, record)
        }

        override fun onPunchTimeout(serverID: String, serviceID: String, port: Int) {
            this@RelayService.onPunchTimeout(serverID, serviceID, port)
        }
    }
    private var mRelayResolveManager: RelayResolveManager = RelayResolveManager.getInstance()

    override fun onCreate() {
        super.onCreate()
        mRelayResolveManager.registerCallback(mResolveCallback)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so the manager stops calling into this service as it
        // is torn down.
        mRelayResolveManager.unregisterCallback(mResolveCallback)
        super.onDestroy()
    }

    override fun onHandleWork(intent: Intent) {
        val action: String? = intent.getAction()
        // Skips work when the action is missing or empty, or when the intent's "noConnectivity"
        // extra is true, such as a broadcast reporting that the network was lost.
        if (action != null && !action.isEmpty() && !intent.getBooleanExtra(
                "noConnectivity",
                false
            )
        ) {
            when (action) {
                "com.zalvono.sylib.syhttp3.CONNECTIVITY_ACTION", ConnectivityManager.CONNECTIVITY_ACTION, "com.zalvono.sylib.syhttp3.UPDATE_RELAY" -> {
                    SyHttpLog.d(TAG, "resolve quick connect")
                    relayRecordKey?.let { mRelayResolveManager.checkQuickConnectDiskCache(it) }
                }
            }
        }
    }

    abstract override fun onConnectivityChanged(recordKey: RelayRecordKey, oldRecord: RelayRecord, newRecord: RelayRecord)
    /**
     * Defaults ignore these events; subclasses may override them.
     */
    override fun onConnectFail(ioe: IOException, recordKey: RelayRecordKey, record: RelayRecord) {}
    override fun onPunchTimeout(serverID: String, serviceID: String, port: Int) {}

    companion object {
        private val TAG: String = "RelayService"
    }
}
