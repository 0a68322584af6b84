/*
 * Records one pairing state with its previous state name, failure message and pairing time. Gson
 * uses snake_case keys for these fields.
 */
package com.zalvono.sylibx.beestation.push.data.local.model

import com.google.gson.annotations.SerializedName

data class StationPairStateModel(
    @SerializedName("serialized_name")
    val serializedName: String,

    @SerializedName("previous_state_name")
    val previousStateName: String,

    @SerializedName("failed_message")
    val failedMessage: String,

    @SerializedName("paired_time")
    val pairedTime: Long
)
