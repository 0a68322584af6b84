/*
 * Models the server information response that Gson fills from JSON, with @SerializedName mapping
 * the wire keys onto Kotlin property names. Raw nullable or encoded fields are kept private or
 * underscored and read through computed getters that never return null: isAdmin folds two
 * privilege sources together, timezoneTZDB turns null into an empty string, and strInaAdvancedPriv
 * chooses between a server string and a numeric mask.
 */
package com.zalvono.svslib.core.vos.misc

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.define.SVSDefine
import com.zalvono.svslib.core.vos.BasicVo

class SrvInfoVo(
    val data: InfoVo
) : BasicVo() {

    inner class InfoVo(
        val uid: Int? = null,

        val cameraNumber: Int = -1,

        @SerializedName("isAdmin")
        private val admin: Int = -1,

        val userPriv: Int = -1,

        @SerializedName("liscenseNumber")
        val licenseNumber: Int = -1,

        val maxCameraSupport: Int = -1,

        val path: String = "",

        val serial: String = "",

        @SerializedName("DSModelName")
        val dsModelName: String = "",

        @SerializedName("hostname")
        val hostName: String = "",

        val version: PkgVerVo?,

        @SerializedName("strInaAdvancedPriv")
        val _strInaAdvancedPriv: String? = "0",

        val allowSnapshot: Boolean = false,

        val allowDeleteRec: Boolean = false,

        val allowManualRec: Boolean = false,

        val isLicenseEnough: Int = -1,

        @SerializedName("timezoneTZDB")
        private val _timezoneTZDB: String? = "",

        val inaAdvancedPriv: Long = -1
    ) {

        /**
         * Either signal is enough to count as admin: the raw isAdmin flag equal to 1, or userPriv
         * equal to the admin privilege value; with admin at its -1 default only the userPriv check
         * can pass.
         */
        val isAdmin: Boolean
            get() = admin == 1 || userPriv == SVSDefine.PrivAuth.PRIV_AUTH_ADMIN.value

        val timezoneTZDB: String
            get() = _timezoneTZDB ?: ""

        inner class PkgVerVo(
            val build: String,
            val major: String,
            val minor: String,
            val small: String
        )

        // Falls back to the numeric privilege mask as a bit string, least significant bit first
        val strInaAdvancedPriv: String
            get() {
                if (!_strInaAdvancedPriv.isNullOrEmpty()) {
                    return _strInaAdvancedPriv
                }

                // A non-empty server string wins even when it is "0". Otherwise zero or the -1
                // default falls through to "0", while a mask of 6 becomes binary "110", reversed
                // to "011", so character i is bit i.
                if (inaAdvancedPriv > 0) {
                    return StringBuilder(java.lang.Long.toString(inaAdvancedPriv, 2))
                        .reverse().toString()
                }

                return "0"
            }
    }
}
