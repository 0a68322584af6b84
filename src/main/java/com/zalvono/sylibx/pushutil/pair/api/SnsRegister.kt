/*
 * Calls a pairing endpoint with four actions: pair, update, unpair and unpair-all. Each method
 * builds a form field map with filedMap, always including an action, the event category and the
 * device uuid, then posts it through the inherited request. pair returns the server's targetId as
 * text. The other three methods return a Boolean. Any failure is reported as null or false, and
 * these methods keep no state between calls.
 */
package com.zalvono.sylibx.pushutil.pair.api

import com.zalvono.sylibx.pushutil.pair.data.SdkInfo
import com.zalvono.sylibx.pushutil.pair.data.TokenInfo
import com.zalvono.sylibx.pushutil.pair.utils.filedMap
import com.zalvono.sylibx.pushutil.pair.vos.BaseVo
import com.zalvono.sylibx.pushutil.pair.vos.SnsPairResponseVo
import okhttp3.OkHttpClient

internal class SnsRegister(address: String, httpClient: OkHttpClient) : BaseRequest(address, httpClient) {

    /**
     * Only pair sends api_version and the name from tokenInfo. The value sent as register_token is
     * serviceToken, while tokenInfo supplies oauth_id.
     */
    fun pair(eventCategory: String, uuid: String, tokenInfo: TokenInfo, serviceToken: String, sdkInfo: SdkInfo): String? {
        val params = filedMap {
            this[KEY__ACTION] = ACTION_PAIR
            this[KEY__API_VERSION] = VERSION_PAIR
            this[KEY__EVENT_CATEGORY] = eventCategory
            this[KEY__UUID] = uuid
            this[KEY__OAUTH_ID] = tokenInfo.oauthId
            this[KEY__NAME] = tokenInfo.name
            this[KEY__REGISTER_TOKEN] = serviceToken
            this[KEY__SDK] = sdkInfo.sdk
            this[KEY__MODEL] = sdkInfo.model
            this[KEY__APP_VERSION] = sdkInfo.appVersion
            this[KEY__ANDROID_VERSION] = sdkInfo.androidVersion
        }
        val vo = request<SnsPairResponseVo>(params)
        // Returns null if the call failed, reported success false, or carried no targetId;
        // otherwise targetId is converted with toString.
        return vo?.targetId?.toString()
    }

    /**
     * Re-sends the register token and the device and SDK details for an existing uuid, with no
     * oauth_id or api_version.
     */
    fun update(eventCategory: String, uuid: String, serviceToken: String, sdkInfo: SdkInfo): Boolean {
        val params = filedMap {
            this[KEY__ACTION] = ACTION_UPDATE
            this[KEY__EVENT_CATEGORY] = eventCategory
            this[KEY__UUID] = uuid
            this[KEY__REGISTER_TOKEN] = serviceToken
            this[KEY__SDK] = sdkInfo.sdk
            this[KEY__MODEL] = sdkInfo.model
            this[KEY__APP_VERSION] = sdkInfo.appVersion
            this[KEY__ANDROID_VERSION] = sdkInfo.androidVersion
        }
        val response = request<BaseVo>(params)
        // request already drops replies whose success is false, so a non-null reply here is always
        // true; the elvis turns the null failure case into false.
        return response?.success ?: false
    }

    /**
     * The token argument goes out under the oauth_id key, not register_token.
     */
    fun unpair(token: String, uuid: String, eventCategory: String): Boolean {
        val params = filedMap {
            this[KEY__ACTION] = ACTION_UNPAIR
            this[KEY__EVENT_CATEGORY] = eventCategory
            this[KEY__UUID] = uuid
            this[KEY__OAUTH_ID] = token
        }
        val vo = request<BaseVo>(params)
        return vo?.success ?: false
    }

    /**
     * Sends only the action, the category and the uuid, with no oauth id, so it is not tied to one
     * account.
     */
    fun unpairAll(uuid: String, eventCategory: String): Boolean {
        val params = filedMap {
            this[KEY__ACTION] = ACTION_UNPAIR_ALL
            this[KEY__EVENT_CATEGORY] = eventCategory
            this[KEY__UUID] = uuid
        }
        val vo = request<BaseVo>(params)
        return vo?.success ?: false
    }

    /**
     * Form field names and action values the server reads; all values are sent as strings.
     */
    companion object {
        private const val KEY__EVENT_CATEGORY = "event_category"
        private const val KEY__OAUTH_ID = "oauth_id"
        private const val KEY__UUID = "uuid"
        private const val KEY__API_VERSION = "api_version"
        private const val KEY__ACTION = "action"
        private const val KEY__SDK = "sdk"
        private const val KEY__MODEL = "model"
        private const val KEY__APP_VERSION = "app_version"
        private const val KEY__REGISTER_TOKEN = "register_token"
        private const val KEY__ANDROID_VERSION = "android_version"
        private const val KEY__NAME = "name"
        /**
         * Attached only by pair; the other actions send no api_version field.
         */
        private const val VERSION_PAIR = "2"
        private const val ACTION_PAIR = "android_pair"
        private const val ACTION_UPDATE = "android_update"
        private const val ACTION_UNPAIR = "android_unpair"
        private const val ACTION_UNPAIR_ALL = "android_unpair_all"
    }
}
