/*
 * Gson-mapped record of one station with status and role checks, capability checks, and factories
 * for placeholder rows that reuse the type under reserved ids. The factories set the reserved ids
 * that the id checks below test. Equality and hashing use only id, so copies that differ in status
 * or operation still compare equal. operation is the only mutable field and is not tied to a JSON
 * key.
 */
package com.zalvono.sylibx.beestation.auth.data

import com.google.gson.annotations.SerializedName
import com.zalvono.sylib.data.SynoURL
import com.zalvono.sylibx.beestation.auth.BSAuthConfiguration.PackageCapability

data class BeeStation(
    @SerializedName("id")
    val id: String,
    @SerializedName("quickconnect_id")
    val qcId: String,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("model")
    val model: String? = null,
    @SerializedName("owner_name")
    val owner: String? = null,
    @SerializedName("role")
    val role: String? = null,
    @SerializedName("SN")
    val sn: String? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("is_busy")
    val isBusy: Boolean = false,
    @SerializedName("version")
    val version: Version? = null,
    @SerializedName("capabilities_info")
    val capabilitiesInfo: Map<String, BeeStationCapabilityInfo>? = null,
    var operation: BeeStationOperation? = null
) {
    /**
     * Placeholders keep qcId empty. createStation also keeps qcId empty, so getSynoUrl on such an
     * entry gets an empty quickconnect id.
     */
    companion object {
        fun createHeader(name: String) = BeeStation(id = "header_id", qcId = "", name = name)
        fun createManageHeader() = BeeStation(id = "manage_header_id", qcId = "", name = "")
        fun createCantFindStation() = BeeStation(id = "cant_find_station_id", qcId = "", name = "")
        fun createManageAccount() = BeeStation(id = "manage_account_id", qcId = "", name = "")
        fun createManageLogout() = BeeStation(id = "manage_logout_id", qcId = "", name = "")
        fun createStation(id: String, name: String) = BeeStation(id = id, qcId = "", name = name)
    }

    data class Version(
        @SerializedName("build")
        val build: Long,
        @SerializedName("major")
        val major: Int? = null,
        @SerializedName("minor")
        val minor: Int? = null,
        @SerializedName("micro")
        val micro: Int? = null,
        @SerializedName("nano")
        val nano: Int? = null
    )

    /**
     * Passes qcId, the flag true and ports 5000 and 5001 to composeValidURL; the URL depends only
     * on qcId.
     */
    fun getSynoUrl(): SynoURL {
        return SynoURL.composeValidURL(qcId, true, 5000, 5001)
    }

    /**
     * These checks compare exact strings, so a null status or role, or any other value, makes each
     * of them false.
     */
    fun isOnline() = status == "online"
    fun isOffline() = status == "offline"
    fun isUpgrade() = status == "upgrade"
    fun isRestore() = status == "restore"
    fun isAdmin() = role == "admin"
    fun isUser() = role == "user"
    fun isHeader() = id == "header_id"
    fun isManageHeader() = id == "manage_header_id"
    fun isCantFindStation() = id == "cant_find_station_id"
    fun isManageAccount() = id == "manage_account_id"
    fun isManageLogout() = id == "manage_logout_id"

    /**
     * Every requested capability must have an entry whose status is available. A null map or a
     * missing entry returns false, and an empty list returns true.
     */
    fun isAvailable(packageCapabilities: List<PackageCapability>): Boolean {
        packageCapabilities.forEach {
            if (capabilitiesInfo?.get(it.id)?.isAvailable() != true) {
                return false
            }
        }
        return true
    }

    /**
     * Returns true at the first capability that reports upgrade-required. Missing entries count as
     * not requiring an upgrade, and an empty list returns false.
     */
    fun isUpgradeRequired(packageCapabilities: List<PackageCapability>): Boolean {
        packageCapabilities.forEach {
            if (capabilitiesInfo?.get(it.id)?.isUpgradeRequired() == true) {
                return true
            }
        }
        return false
    }

    /**
     * This replaces the data-class equals, which would compare every field, and it matches
     * hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is BeeStation) {
            other.id == id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
