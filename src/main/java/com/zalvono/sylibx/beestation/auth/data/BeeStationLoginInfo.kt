/*
 * Groups noise data with account and sid. toString leaves noiseData out.
 */
package com.zalvono.sylibx.beestation.auth.data

import com.zalvono.sylibx.beestation.auth.util.noise.NoiseData

data class BeeStationLoginInfo(
    val noiseData: NoiseData,
    val account: String,
    val sid: String
) {
    override fun toString(): String {
        return "account: $account, sid: $sid"
    }
}
