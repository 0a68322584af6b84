/*
 * Carries an action and an optional map of extras mapped from JSON keys, and converts that map
 * into a Bundle when asked. Each entry is copied with the Bundle put call that matches its runtime
 * type.
 */
package com.zalvono.bee.cam.ui.auth.model

import android.os.Bundle
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class SuccessIntentExtras(
    @SerializedName(KEY_ACTION) val action: String?,
    @SerializedName(KEY_SUCCESS_INTENT_EXTRAS)
    private val extrasMap: Map<String, java.io.Serializable>?
) : java.io.Serializable {
    /**
     * Returns null when the map is null, and an empty Bundle when the map is empty.
     */
    @Throws(IllegalStateException::class)
    fun getExtras(): Bundle? = extrasMap?.let { map ->
        Bundle().apply {
            // For example, an entry "count" holding Int 3 becomes putInt("count", 3). A value of
            // any other type, such as a list, throws IllegalStateException and no Bundle is
            // returned.
            map.forEach { (key, value) ->
                when (value) {
                    is Int -> putInt(key, value)
                    is String -> putString(key, value)
                    is Boolean -> putBoolean(key, value)
                    is Float -> putFloat(key, value)
                    is Double -> putDouble(key, value)
                    is Long -> putLong(key, value)
                    else -> error("Not support extra type: ${value.javaClass}, please support it in getExtras()")
                }
            }
        }
    }

    companion object {
        private const val KEY_ACTION = "action"
        private const val KEY_SUCCESS_INTENT_EXTRAS = "success_intent_extras"
    }
}
