/*
 * Connects this app to relay handling: it picks the relay record key from the second element of
 * the local auth info, and reacts to relay events by logging them and clearing stored relay
 * records. Connectivity changes go to a companion function, which can also be called without a
 * service instance. That function only logs the old and new addresses when both records have a
 * real URL.
 */
package com.zalvono.dscam.services

import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslibx.log.SLog
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.syhttp3.relay.PunchInfoManager
import com.zalvono.sylibx.syhttp3.relay.RelayRecord
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey
import com.zalvono.sylibx.syhttp3.relay.RelayService
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import java.io.IOException

class ConnectivityService : RelayService() {

    /**
     * Evaluated on every read and returns null when getLocalInfo returns null or its second
     * element is null, so callers must handle a missing key.
     */
    override val relayRecordKey: RelayRecordKey?
        get() {
            val localInfo = BSAuthManager.getLocalInfo()
            val station = localInfo?.second
            return if (station != null) {
                RelayRecordKey.getInstance(station.qcId, true)
            } else null
        }

    override fun onConnectivityChanged(recordKey : RelayRecordKey, oldRecord : RelayRecord, newRecord: RelayRecord){
        Companion.onConnectivityChanged(recordKey, oldRecord, newRecord)
    }

    public override fun onConnectFail(ioe: IOException, recordKey: RelayRecordKey, record: RelayRecord) {
        SLog.e(LogCategory.Network, "Connect failed")
        // The stored record for the failed key is dropped; the exception is neither logged nor
        // rethrown.
        RelayUtil.clearRelayRecord(recordKey)
    }

    public override fun onPunchTimeout(serverID: String, serviceID: String, port : Int) {
        SLog.e( LogCategory.Network, "Punch timeout")
        // The punch for this server, service and port is stopped before its record is cleared; the
        // record key is built from serverID and serviceID only, so the port does not select it.
        PunchInfoManager.getInstance().stop(serverID, serviceID, port)
        RelayUtil.clearRelayRecord(RelayRecordKey.getInstance(serverID, serviceID))
    }

    companion object {
        /**
         * Returns after the first null URL and logs which side was missing, so the address lines
         * appear only when both records carry a real URL.
         */
        fun onConnectivityChanged(relayRecordKey : RelayRecordKey, oldRecord : RelayRecord, newRecord: RelayRecord){
            val oldURL = oldRecord.realURL
            if (oldURL == null){
                SLog.d(LogCategory.Network, "oldURL == null")
                return
            }
            val newURL = newRecord.realURL
            if(newURL == null){
                SLog.d(LogCategory.Network, "newURL == null")
                return
            }
            SLog.d(LogCategory.Network, "Old address: $oldURL")
            SLog.d(LogCategory.Network, "New address: $newURL")
        }
    }

}
