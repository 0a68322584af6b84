/*
 * Describes one station as Gson reads it from JSON, with every property settable only from inside
 * the class and null or false when its key is absent. The nested Version keeps the version parts
 * as separate numbers, and toString flattens the identity fields and version into one line. The
 * BeeStationVoKt extension converts this record into the domain BeeStation.
 */
package com.zalvono.sylibx.beestation.auth.api.cloud.data.vo

import com.google.gson.annotations.SerializedName
import com.zalvono.sylibx.beestation.auth.data.BeeStationCapabilityInfo

class BeeStationVo {

    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("quickconnect_id")
    var qcId: String? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("model")
    var model: String? = null
        private set

    @SerializedName("status")
    var status: String? = null
        private set

    /**
     * Stays false when is_busy is missing.
     */
    @SerializedName("is_busy")
    var isBusy: Boolean = false
        private set

    /**
     * The JSON key is the uppercase SN.
     */
    @SerializedName("SN")
    var sn: String? = null
        private set

    @SerializedName("owner_name")
    var owner: String? = null
        private set

    @SerializedName("role")
    var role: String? = null
        private set

    @SerializedName("version")
    var version: Version? = null
        private set

    /**
     * Capability entries keyed by name, or null when capabilities_info is absent.
     */
    @SerializedName("capabilities_info")
    var capabilitiesInfo: Map<String, BeeStationCapabilityInfo>? = null
        private set

    /**
     * nano and capabilitiesInfo are left out, and a missing version prints as null.
     */
    override fun toString(): String {
        val id = this.id
        val model = this.model
        val name = this.name
        val owner = this.owner
        val qcId = this.qcId
        val sn = this.sn
        val role = this.role
        val status = this.status
        val busy = this.isBusy
        // For major 1, minor 2, micro 3 and build 456 this gives 1.2.3-456, and any null part
        // prints as null.
        val version = this.version?.let { "${it.major}.${it.minor}.${it.micro}-${it.build}" }
        return "id: $id, model: $model, name: $name, owner: $owner, qcId: $qcId, sn: $sn, role: $role, status: $status, busy: $busy, version: $version"
    }

    /**
     * build is a Long while the other parts are Int, and each part is null when its key is absent.
     */
    class Version {
        @SerializedName("major")
        var major: Int? = null
            private set

        @SerializedName("minor")
        var minor: Int? = null
            private set

        @SerializedName("micro")
        var micro: Int? = null
            private set

        @SerializedName("nano")
        var nano: Int? = null
            private set

        @SerializedName("build")
        var build: Long? = null
            private set
    }
}
