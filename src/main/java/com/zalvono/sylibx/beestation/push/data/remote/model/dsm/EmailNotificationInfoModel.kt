/*
 * Gson model of email notification settings: an enable flag, recipient addresses, a subject prefix
 * and a template id, each null when absent.
 */
package com.zalvono.sylibx.beestation.push.data.remote.model.dsm

import com.google.gson.annotations.SerializedName

data class EmailNotificationInfoModel(
    @SerializedName("enable_mail")
    val enable: Boolean? = null,
    
    @SerializedName("mail")
    val mailList: List<String>? = null,
    
    @SerializedName("subject_prefix")
    val subjectPrefix: String? = null,
    
    @SerializedName("template_id")
    val templateID: Int? = null
)
