/*
 * Gson-mapped result of the unpair and unpairAll calls, carrying only the shared response fields.
 */
package com.zalvono.sylibx.beestation.push.data.remote.model.sns

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.base.SNSDefaultResponseModel

/**
 * Each property defaults to null; errorInfo is read from the errinfo key.
 */
data class SNSUnpairResultModel(
    @SerializedName("success") override val success: Boolean? = null,
    @SerializedName("error") override val error: String? = null,
    @SerializedName("errinfo") override val errorInfo: String? = null,
    @SerializedName("message") override val message: String? = null
) : SNSDefaultResponseModel
