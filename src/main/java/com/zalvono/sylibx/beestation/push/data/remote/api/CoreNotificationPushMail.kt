/*
 * Builds version 2 POST requests for SYNO.Core.Notification.Push.Mail. get reads the current mail
 * notification settings into EmailNotificationInfoModel. set writes the enable flag and a single
 * recipient address, with the subject prefix and template ID taken from a model of that same type.
 */
package com.zalvono.sylibx.beestation.push.data.remote.api

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.EmailNotificationInfoModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.WebApi.Companion.HTTP_POST
import com.zalvono.sylibx.synowebapi.ktx.fields

object CoreNotificationPushMail {
    private const val API = "SYNO.Core.Notification.Push.Mail"
    private const val VERSION_2 = 2

    private const val METHOD_GET = "get"
    private const val METHOD_SET = "set"

    private const val KEY_ENABLE_MAIL = "enable_mail"
    private const val KEY_MAIL = "mail"
    private const val KEY_SUBJECT_PREFIX = "subject_prefix"
    private const val KEY_TEMPLATE_ID = "template_id"

    fun set(enable: Boolean, mailNotificationInfo: EmailNotificationInfoModel, email: String): WebApi<Any> {
        return WebApi<Any>(API, METHOD_SET, VERSION_2, HTTP_POST, Any::class.java).fields {
            KEY_ENABLE_MAIL to enable
            KEY_MAIL to listOf("\"$email\"")
            // Prefix and template ID are copied unchanged from the given model.
            KEY_SUBJECT_PREFIX to mailNotificationInfo.subjectPrefix
            KEY_TEMPLATE_ID to mailNotificationInfo.templateID
        }
    }

    fun get(): WebApi<EmailNotificationInfoModel> {
        return WebApi<EmailNotificationInfoModel>(API, METHOD_GET, VERSION_2, HTTP_POST, EmailNotificationInfoModel::class.java)
    }
}
