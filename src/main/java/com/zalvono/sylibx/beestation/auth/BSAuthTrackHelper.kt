/*
 * Keeps the cloud token refresh state in its own private SharedPreferences file and reports
 * refresh outcomes through BSAuthTracker. init must run before any other member, because every
 * getter, setter and clear goes through the lateinit prefs. Refresh stores a three-value
 * RefreshState: it moves to S1 with no tokens, or to S2 together with the atk and rtk values. Each
 * send method posts one Refresh event whose bundle carries the outcome under the bee_cloud_refresh
 * key. hashCookieIfNeed shortens atk and rtk values to a hash prefix and passes other cookies
 * through unchanged.
 */
package com.zalvono.sylibx.beestation.auth

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Base64
import androidx.core.content.edit
import java.security.MessageDigest

internal object BSAuthTrackHelper {

    private const val PREF_NAME = "bs_cloud_udc"

    /**
     * Unset until init runs; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE)
    }

    /**
     * Clears the whole file, including every entry Refresh has stored.
     */
    fun clear() {
        prefs.edit {
            clear()
        }
    }

    object Refresh {

        enum class RefreshState { S0, S1, S2 }

        /**
         * The const values are inlined, so this list is built correctly even though the three
         * names are declared below it.
         */
        val trackCookies = listOf(COOKIE_ATK, COOKIE_RTK, COOKIE_SID)

        const val COOKIE_ATK = "atk"
        const val COOKIE_RTK = "rtk"

        private const val KEY_BEE_CLOUD_REFRESH_STATE = "bee_cloud_refresh_state"
        private const val KEY_BEE_CLOUD_ATK = "bee_cloud_atk"
        private const val KEY_BEE_CLOUD_RTK = "bee_cloud_rtk"
        private const val COOKIE_SID = "sid"
        private const val EVENT_BEE_CLOUD_REFRESH = "bee_cloud_refresh"
        private const val EVENT_SUCCESS = "success"
        private const val EVENT_TOKEN_MISMATCH = "token_mismatch"
        private const val EVENT_MISSING_RESPONSE = "missing_response"

        // ================================================================================
        // Function
        // ================================================================================

        fun updateRefreshStateToS1() {
            refreshState = RefreshState.S1
        }

        /**
         * The tokens are put before the state, so by the time S2 is stored both tokens are already
         * readable.
         */
        fun updateRefreshStateToS2(atk: String, rtk: String) {
            this.atk = atk
            this.rtk = rtk
            refreshState = RefreshState.S2
        }

        fun sendRefreshMissingResponse() {
            val bundle = Bundle().apply {
                putString(EVENT_BEE_CLOUD_REFRESH, EVENT_MISSING_RESPONSE)
            }
            BSAuthTracker.doUdc(BSAuthTracker.Event.Refresh, bundle)
        }

        fun sendRefreshTokenMismatch() {
            val bundle = Bundle().apply {
                putString(EVENT_BEE_CLOUD_REFRESH, EVENT_TOKEN_MISMATCH)
            }
            BSAuthTracker.doUdc(BSAuthTracker.Event.Refresh, bundle)
        }

        fun sendRefreshSuccess() {
            val bundle = Bundle().apply {
                putString(EVENT_BEE_CLOUD_REFRESH, EVENT_SUCCESS)
            }
            BSAuthTracker.doUdc(BSAuthTracker.Event.Refresh, bundle)
        }

        /**
         * Only atk and rtk are hashed; any other cookie name returns the value unchanged. SHA-256
         * gives 32 bytes, which Base64 without wrapping encodes as 44 characters, so the first 16
         * always exist.
         */
        fun String.hashCookieIfNeed(cookieName: String): String {
            val trackCookiesNeedEncrypt = listOf(COOKIE_ATK, COOKIE_RTK)
            if (!trackCookiesNeedEncrypt.contains(cookieName)) return this

            try {
                // Convert the input value to bytes
                val bytes = this.toByteArray()

                // Use MessageDigest to create a SHA-256 hash
                val digest = MessageDigest.getInstance("SHA-256").digest(bytes)

                // Encode the hash bytes using Base64
                val base64 = Base64.encodeToString(digest, Base64.NO_WRAP)

                // Truncate to 16 characters
                return base64.substring(0, 16)
            } catch (e: Exception) {
                return "" // Return an empty string in case of an error
            }
        }

        // ================================================================================
        // Getter/Setter
        // ================================================================================

        var refreshState: RefreshState
            get() {
                // Reads the stored ordinal: 1 maps to S1 and 2 to S2, while 0, a missing key or
                // any other number gives S0. The setter writes value.ordinal, so reordering the
                // enum would change what previously stored numbers mean.
                return when (prefs.getInt(KEY_BEE_CLOUD_REFRESH_STATE, 0)) {
                    1 -> RefreshState.S1
                    2 -> RefreshState.S2
                    else -> RefreshState.S0
                }
            }
            private set(value) {
                prefs.edit {
                    putInt(KEY_BEE_CLOUD_REFRESH_STATE, value.ordinal)
                }
            }

        /**
         * Returns an empty string rather than null when nothing is stored; from outside, it is set
         * only through updateRefreshStateToS2, and the same holds for rtk.
         */
        var atk: String
            get() {
                return prefs.getString(KEY_BEE_CLOUD_ATK, null) ?: ""
            }
            private set(value) {
                prefs.edit {
                    putString(KEY_BEE_CLOUD_ATK, value)
                }
            }

        var rtk: String
            get() {
                return prefs.getString(KEY_BEE_CLOUD_RTK, null) ?: ""
            }
            private set(value) {
                prefs.edit {
                    putString(KEY_BEE_CLOUD_RTK, value)
                }
            }

        // ================================================================================
        // Other
        // ================================================================================

        fun clear() {
            prefs.edit {
                remove(KEY_BEE_CLOUD_ATK)
                remove(KEY_BEE_CLOUD_RTK)
                remove(KEY_BEE_CLOUD_REFRESH_STATE)
            }
        }
    }
}
