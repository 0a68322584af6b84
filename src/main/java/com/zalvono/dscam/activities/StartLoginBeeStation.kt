/*
 * Prepares and then performs a login switch from the current BeeStation, which may be null, to the
 * next one. The switch call runs on the main dispatcher.
 */
package com.zalvono.dscam.activities

import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.syhttp3.relay.RelayRecordKey
import com.zalvono.sylibx.syhttp3.relay.utils.RelayUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StartLoginBeeStation(
    private val next: BeeStation,
    private val model: DScamSwitchLoginViewModel,
    private val current: BeeStation?
) {
    suspend operator fun invoke() {
        // clear relay record for next BeeStation
        RelayUtil.clearRelayRecord(RelayRecordKey.getInstance(next.qcId, "bsm_https"))
        // Stored login data is cleared only when its user-entered address equals the next
        // station's qcId.
        if (next.qcId == model.currentLoginData?.userInputAddress) {
            model.clearCurrentLoginData()
        }

        // switch to next BeeStation
        withContext(Dispatchers.Main) {
            model.bsAuthManager.switch(current, next)
        }
    }

}
