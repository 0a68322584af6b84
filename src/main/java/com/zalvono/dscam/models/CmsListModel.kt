/*
 * Holds the current server's CMS info and a map of CmsModel entries, kept with id 0 first and the
 * rest by name. The role checks derive everything from the info's centralEnable, centralMode and
 * failoverStatus, and all return false until setCmsInfo has given non-null data. centralMode and
 * failoverStatus are compared with the ordinals of the enums declared here.
 */
package com.zalvono.dscam.models

import android.text.TextUtils
import com.zalvono.dscam.vos.svswebapi.cms.CmsGetInfoVo

class CmsListModel : BasicModel() {

    enum class EventType {
        CMS, TOTAL
    }

    /**
     * Declaration order matters: isCmsHost and the server checks compare centralMode with these
     * ordinals, 0 to 3, so reordering changes their meaning.
     */
    enum class CMS_MODE {
        CMS_MODE_DISABLED,
        CMS_MODE_HOST,
        CMS_MODE_REC_SERVER,
        CMS_MODE_FAILOVER_SERVER
    }


    /**
     * Ordinals 0 to 4 are compared with failoverStatus in isCmsFailoverStandby, so the order must
     * stay as declared.
     */
    enum class FAILOVER_STATUS {
        FAILOVER_STATUS_NONE,
        FAILOVER_STATUS_FAILOVERING,
        FAILOVER_STATUS_RECOVERING,
        FAILOVER_STATUS_FAILOVER_ERR,
        FAILOVER_STATUS_WAIT_MANUAL_RESTORE
    }

    var eventType: EventType? = null
        private set

    private var mCmsInfoVoData: CmsGetInfoVo.CmsGetInfoVoData? = null

    @JvmField
    val cmsMap = LinkedHashMap<Int, CmsModel>()

    fun setCmsInfo(data: CmsGetInfoVo.CmsGetInfoVoData?) {
        mCmsInfoVoData = data
    }

    /**
     * Entries with existing keys are replaced; the whole map is then rebuilt in sorted order.
     */
    fun putCmsMap(subMap: Map<Int, CmsModel>) {
        cmsMap.putAll(subMap)
        sortCmsMapByName()
    }

    fun resetCMSInfo() {
        mCmsInfoVoData = null
        cmsMap.clear()
    }

    /**
     * Entries whose CmsModel id is 0 sort first; all others sort by name ignoring case, e.g.
     * "beta" before "Gamma".
     */
    private fun sortCmsMapByName() {
        // Create a sorted list of entries
        val sortedEntries = cmsMap.entries.sortedWith(Comparator { entry1, entry2 ->
            when {
                entry1.value.id == 0 -> -1 // id 0 always first
                entry2.value.id == 0 -> 1
                else -> entry1.value.name.compareTo(entry2.value.name, ignoreCase = true)
            }
        })

        // Clear and repopulate the original LinkedHashMap in sorted order
        cmsMap.clear()
        // Reinserting into the cleared LinkedHashMap is what makes iteration follow the sorted
        // order.
        sortedEntries.forEach { entry ->
            cmsMap[entry.key] = entry.value
        }
    }

    fun isCmsInfoReady(): Boolean {
        return mCmsInfoVoData != null
    }

    fun isCmsEnabled(): Boolean {
        return (isCmsInfoReady() && mCmsInfoVoData?.centralEnable == true)
    }

    fun isCmsHost(): Boolean {
        return (isCmsEnabled() &&
            CMS_MODE.CMS_MODE_HOST.ordinal == mCmsInfoVoData?.centralMode)
    }

    /**
     * True for a recording or failover server whose paired host name is neither null nor empty.
     */
    fun isCmsPairedSlave(): Boolean {
        return (isCmsSlaveServer() && !TextUtils.isEmpty(mCmsInfoVoData?.pairedHostName))
    }

    fun getCmsPairedHostName(): String? {
        return mCmsInfoVoData?.pairedHostName
    }

    private fun isCmsRecServer(): Boolean {
        return (isCmsEnabled() &&
            CMS_MODE.CMS_MODE_REC_SERVER.ordinal == mCmsInfoVoData?.centralMode)
    }

    private fun isCmsFailoverServer(): Boolean {
        return (isCmsEnabled() &&
            CMS_MODE.CMS_MODE_FAILOVER_SERVER.ordinal == mCmsInfoVoData?.centralMode)
    }

    private fun isCmsSlaveServer(): Boolean {
        return (isCmsRecServer() || isCmsFailoverServer())
    }

    /**
     * A failover server counts as standby unless its status is FAILOVERING (ordinal 1) or
     * WAIT_MANUAL_RESTORE (ordinal 4).
     */
    fun isCmsFailoverStandby(): Boolean {
        return (isCmsFailoverServer()
            && (FAILOVER_STATUS.FAILOVER_STATUS_FAILOVERING.ordinal != mCmsInfoVoData?.failoverStatus
            && FAILOVER_STATUS.FAILOVER_STATUS_WAIT_MANUAL_RESTORE.ordinal != mCmsInfoVoData?.failoverStatus))
    }

    companion object {
        @Volatile
        private var instance: CmsListModel? = null

        @JvmStatic
        fun getInstance(): CmsListModel {
            // @Volatile together with the second null check inside the lock lets racing first
            // calls share one instance.
            return instance ?: synchronized(this) {
                instance ?: CmsListModel().also { instance = it }
            }
        }
    }

}
