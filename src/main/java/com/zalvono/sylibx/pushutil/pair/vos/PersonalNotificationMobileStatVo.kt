/*
 * Holds a Gson-mapped payload whose nested data object is read through null-safe getters, so a
 * missing data block reads as unpaired with null ids.
 */
package com.zalvono.sylibx.pushutil.pair.vos

import com.google.gson.annotations.SerializedName

class PersonalNotificationMobileStatVo : BaseVo() {
    private var data: Data? = null

    /**
     * A missing data block yields false, the same as the field's own default.
     */
    fun isPaired(): Boolean {
        return data?.isPaired ?: false
    }

    fun getDsId(): String? {
        return data?.dsId
    }

    fun getDsAccountId(): String? {
        return data?.dsIdAccount
    }

    private class Data {
        @SerializedName("ds_id")
        var dsId: String? = null

        @SerializedName("ds_id_account")
        var dsIdAccount: String? = null

        @SerializedName("is_paired")
        var isPaired: Boolean = false
    }
}
