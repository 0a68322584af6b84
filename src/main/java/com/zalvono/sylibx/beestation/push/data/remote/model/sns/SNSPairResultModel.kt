/*
 * Gson-mapped result of the pair call, adding a target identifier to the shared response fields.
 */
package com.zalvono.sylibx.beestation.push.data.remote.model.sns

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.base.SNSDefaultResponseModel

/**
 * All properties default to null, so a key missing from the body stays null.
 */
data class SNSPairResultModel(
    @SerializedName("success") override val success: Boolean? = null,
    @SerializedName("target_id") val targetID: Int? = null,
    @SerializedName("error") override val error: String? = null,
    @SerializedName("errinfo") override val errorInfo: String? = null,
    @SerializedName("message") override val message: String? = null
) : SNSDefaultResponseModel
