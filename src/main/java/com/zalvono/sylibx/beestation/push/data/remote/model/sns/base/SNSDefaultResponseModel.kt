/*
 * Common status fields exposed by the pair, unpair and update results.
 */
package com.zalvono.sylibx.beestation.push.data.remote.model.sns.base

interface SNSDefaultResponseModel {
    val success: Boolean?
    val error: String?
    val errorInfo: String?
    val message: String?
}
