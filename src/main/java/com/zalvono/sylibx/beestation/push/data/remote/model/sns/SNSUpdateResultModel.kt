/*
 * Gson-mapped result of the update call, carrying only the shared response fields.
 */
package com.zalvono.sylibx.beestation.push.data.remote.model.sns

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.base.SNSDefaultResponseModel

/**
 * Unlike the pair and unpair results, success defaults to false rather than null.
 */
data class SNSUpdateResultModel(
    @SerializedName("success") override val success: Boolean? = false,
    @SerializedName("error") override val error: String? = null,
    @SerializedName("errinfo") override val errorInfo: String? = null,
    @SerializedName("message") override val message: String? = null
) : SNSDefaultResponseModel
