package com.zalvono.sylib.security.data

import android.util.Base64

/**
 * AES-GCM output of KsHelper: the IV and the cipher text, stored as "<iv b64>:<cipher b64>".
 */
class KsCipherData(val iv: ByteArray, val cipherText: ByteArray) {

    val encoded: String?
        get() = Base64.encodeToString(iv, Base64.NO_WRAP) + SEPARATOR + Base64.encodeToString(cipherText, Base64.NO_WRAP)

    companion object {
        private const val SEPARATOR = ":"

        @JvmStatic
        fun fromEncoded(encoded: String?): KsCipherData? {
            val parts = encoded?.split(SEPARATOR) ?: return null
            if (parts.size != 2) return null
            return try {
                KsCipherData(Base64.decode(parts[0], Base64.NO_WRAP), Base64.decode(parts[1], Base64.NO_WRAP))
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
