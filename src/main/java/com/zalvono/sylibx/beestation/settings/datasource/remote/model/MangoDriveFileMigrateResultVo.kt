/*
 * Result of a file migration task. It holds success, finish and auto-remove flags, a progress
 * value, and details of the API call with its api, group, method, prefix, version and from/to user
 * parameters.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class MangoDriveFileMigrateResultVo {
    @SerializedName("success")
    val success: Boolean = false

    @SerializedName("finish")
    val finish: Boolean = false

    /**
     * Filled from the auto_remove key. Like the other two flags, it is non-null and stays false
     * when the key is missing.
     */
    @SerializedName("auto_remove")
    val authRemove: Boolean = false

    @SerializedName("data")
    val data: Data? = null

    @SerializedName("info")
    val info: Info? = null

    /**
     * progress is nullable, so a missing value is kept apart from zero.
     */
    class Data {
        @SerializedName("progress")
        val progress: Int? = null
    }

    class Info {
        @SerializedName("api")
        val api: String? = null

        @SerializedName("group")
        val group: String? = null

        @SerializedName("method")
        val method: String? = null

        @SerializedName("prefix")
        val prefix: String? = null

        @SerializedName("version")
        val version: Long? = null

        @SerializedName("param")
        val param: Param? = null

        /**
         * The user pair for the migration, read from the from_user and to_user keys.
         */
        class Param {
            @SerializedName("from_user")
            val fromUser: String? = null

            @SerializedName("to_user")
            val toUser: String? = null
        }
    }
}
