package com.zalvono.sylibx.switchaccount.core.history.util

import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson

/**
 * A DataParser utility
 */
object DataParser {

    /**
     * Parse data using key from intent
     *
     * @param intent    intent contains the data
     * @param key       key for target Strings
     * @param <T>       type for the result data
     * @return data for the key string
     */
    fun <T> parseData(intent: Intent, key: String, expectClass: Class<T>): T? {
        val bundle = intent.extras
        return parseData(bundle, key, expectClass)
    }

    /**
     * Parse data using key from bundle
     *
     * @param bundle
     * @param key    key for target string
     * @param <T>    type for the result data
     * @return data for the key string
     */
    fun <T> parseData(bundle: Bundle?, key: String, expectClass: Class<T>): T? {
        var ret: T? = null
        if (bundle != null) {
            val jsonStr = bundle.getString(key)
            if (jsonStr != null) {
                try {
                    // Malformed JSON or a type mismatch is caught and logged. Callers then get
                    // null, the same as for a missing bundle or key.
                    ret = Gson().fromJson(jsonStr, expectClass)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return ret
    }

    fun getJsonString(data: Any): String? {
        var ret: String? = null
        try {
            // A serialization failure is logged and returns null instead of throwing.
            ret = Gson().toJson(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }
}
