/*
 * Holds system information as a data class whose text fields default to "---" and numeric fields
 * to -1, so it can be built with no arguments.
 */
package com.zalvono.sylibx.beestation.settings.ui.info

data class SystemInfoModel(
    val deviceName: String = "---",
    val deviceModel: String = "---",
    val deviceImageUrl: String = "---",
    val serialNumber: String = "---",
    val capacity: Long = -1,
    val currentBeeStationOSVersion: String = "---",
    val hostName: String = "---",
    val hddHibernation: Long = -1,
    val beeAlert: BeepAlert = BeepAlert(true, emptyList(), emptyList()),
    val ipAddress: String = "---",
    val macAddress: String = "---",
    val timezone: String = "---",
    val time: String = "---",
    val beeFilesVersion: String = "---",
    val beePhotosVersion: String = "---",
){
    companion object{
        /**
         * One shared all-defaults instance; its fields are vals, so callers can reuse it and
         * derive changed values with copy().
         */
        val default = SystemInfoModel()
    }
}
