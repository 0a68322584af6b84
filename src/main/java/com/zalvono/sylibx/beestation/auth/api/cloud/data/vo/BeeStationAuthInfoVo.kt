/*
 * Result of an authorization-info query: a status matched by the three serialized authinfo names,
 * plus an optional result string.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud.data.vo

import com.google.gson.annotations.SerializedName

class BeeStationAuthInfoVo {
    enum class Status {
        @SerializedName("authinfo-Done")
        Done,

        @SerializedName("authinfo-Waiting")
        Waiting,

        @SerializedName("authinfo-Preparing")
        Preparing,
        /**
         * UNKnow has no serialized name and is the initial value kept when the status key is
         * absent.
         */
        UNKnow
    }

    @SerializedName("status")
    val status: Status = Status.UNKnow

    @SerializedName("result")
    var authInfo: String? = null
        private set
}
