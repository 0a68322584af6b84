/*
 * Declares suspending, form-encoded Retrofit POST calls to a remote endpoint. Pull reads
 * notification history from pull.php, and every other call posts to register.php and differs by
 * the action field, which each method fills with a default. Each returns a Retrofit Response, so
 * the caller must check the status and body rather than catch an HTTP error.
 */
package com.zalvono.sylibx.beestation.push.data.remote.service

import com.zalvono.sylibx.beestation.push.data.remote.model.sns.NotificationHistoryModel
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.SNSPairInfoModel
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.SNSPairResultModel
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.SNSUnpairResultModel
import com.zalvono.sylibx.beestation.push.data.remote.model.sns.SNSUpdateResultModel

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SNSService {
    /**
     * Since action comes first and has a default, later arguments are passed by name; a null host
     * is left out of the form.
     */
    @FormUrlEncoded
    @POST("register.php")
    suspend fun getPairInfo(
        @Field("action") action: String = "android_pair_info",
        @Field("register_token") host: String?,
        @Field("event_category") eventCategory: String,
        @Field("uuid") appID: String
    ): Response<SNSPairInfoModel>

    /**
     * Sends api_version 2 by default; any of registration_id, register_token or oauth_id that is
     * null is left out of the form.
     */
    @FormUrlEncoded
    @POST("register.php")
    suspend fun pair(
        @Field("action") action: String = "android_pair",
        @Field("api_version") apiVersion: String = "2",
        @Field("registration_id") provider: String?,
        @Field("register_token") host: String?,
        @Field("oauth_id") oauth: String?,
        @Field("event_category") eventCategory: String,
        @Field("uuid") appID: String,
        @Field("sdk") sdk: String,
        @Field("model") deviceName: String,
        @Field("name") osName: String,
        @Field("android_version") osVersion: String,
        @Field("app_version") appVersion: String
    ): Response<SNSPairResultModel>

    /**
     * Only call posted to pull.php, and it carries no token.
     */
    @FormUrlEncoded
    @POST("pull.php")
    suspend fun pull(
        @Field("action") action: String = "android_pull",
        @Field("event_category") eventCategory: String,
        @Field("uuid") appID: String
    ): Response<NotificationHistoryModel>

    /**
     * Differs from unpairAll only by its action value and the register_token field; both parse
     * into SNSUnpairResultModel.
     */
    @FormUrlEncoded
    @POST("register.php")
    suspend fun unpair(
        @Field("action") action: String = "android_unpair",
        @Field("register_token") host: String?,
        @Field("event_category") eventCategory: String,
        @Field("uuid") appID: String
    ): Response<SNSUnpairResultModel>

    @FormUrlEncoded
    @POST("register.php")
    suspend fun unpairAll(
        @Field("action") action: String = "android_unpair_all",
        @Field("event_category") eventCategory: String,
        @Field("uuid") appID: String
    ): Response<SNSUnpairResultModel>

    /**
     * Carries pair's device fields but no register_token or oauth_id; a null registration_id is
     * omitted.
     */
    @FormUrlEncoded
    @POST("register.php")
    suspend fun update(
        @Field("action") action: String = "android_update",
        @Field("api_version") apiVersion: String = "2",
        @Field("registration_id") provider: String?,
        @Field("event_category") eventCategory: String,
        @Field("uuid") appID: String,
        @Field("sdk") sdk: String,
        @Field("model") deviceName: String,
        @Field("name") osName: String,
        @Field("android_version") osVersion: String,
        @Field("app_version") appVersion: String
    ): Response<SNSUpdateResultModel>
}
