/*
 * Maps a pairing-info reply through Gson. It carries a display name and the list of event category
 * strings, together with the shared success and error fields from SNSDefaultResponseModel.
 */
package com.zalvono.sylibx.beestation.push.data.remote.model.sns

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.base.SNSDefaultResponseModel

data class SNSPairInfoModel(
    @SerializedName("success") override val success: Boolean? = null,
    @SerializedName("categories") val eventCategories: List<String>? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("error") override val error: String? = null,
    @SerializedName("errinfo") override val errorInfo: String? = null,
    @SerializedName("message") override val message: String? = null,
) : SNSDefaultResponseModel
