/*
 * Shows the devices bound to home mode in two preference categories, at home and away, and keeps
 * them in step with the device list that HomeModeManager polls. While the fragment is resumed it
 * polls and listens, and each data change runs a reconcile pass: it drops stale rows, adds new
 * ones by name, sorts rows alphabetically with the current device pinned first, and shows a
 * placeholder row in an empty category. Confirming a row's delete action unbinds that device
 * through a server task and then restarts polling so the list refreshes.
 */
package com.zalvono.dscam.homemode

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.children
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.PreferenceFragmentWithLifecycleLog
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.tasks.homemode.SrvHomeModeUnbindGeofenceTask
import com.zalvono.dscam.utils.HomeModeUtils
import com.zalvono.dscam.views.DecorateTextPreference
import com.zalvono.dscam.vos.svswebapi.homemode.HomeModeVo
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.StringDelegate
import com.zalvono.svslib.ui.preference.SVSPreferenceCategory
import com.zalvono.svslibx.log.SLog

class HomeModeDeviceStatusPreferenceFragment : PreferenceFragmentWithLifecycleLog(), TagName {

    /**
     * Push UUID of this phone, compared with each device_id to mark the current device; null until
     * onCreatePreferences runs.
     */
    private var uuid: String? = null
    /**
     * Kept in a field so that onPause removes the same listener instance that onResume added.
     */
    private val mListener = HomeModeManager.HomeModeDataChangedListener {
        updateLayout()
    }

    private val insideCategory: SVSPreferenceCategory
        get() = findPreference(PREF_KEY_INSIDE)!!

    private val outsideCategory: SVSPreferenceCategory
        get() = findPreference(PREF_KEY_OUTSIDE)!!

    private val thisDeviceText: String by StringDelegate(R.string.this_device) { requireContext() }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_home_mode_device_status)
        uuid = BCPushManager.getInstance().getUUID()
    }

    override fun onResume() {
        super.onResume()
        // Polling and listening are tied to resume and pause, so the list is not updated while the
        // screen is hidden.
        HomeModeManager.getInstance().startPolling()
        HomeModeManager.getInstance().addMobileDevicesUpdatedListener(mListener)
    }

    override fun onPause() {
        super.onPause()
        HomeModeManager.getInstance().stopPolling()
        HomeModeManager.getInstance().removeMobileDevicesUpdatedListener(mListener)
    }

    private fun updateLayout() {
        // Throws if the manager has no device list yet.
        val latestDeviceVos: Array<HomeModeVo.BindingDeviceVo> = HomeModeManager.getInstance().mobileDevices!!
        removeNonExistDevices(latestDeviceVos)
        addNewExistDevices(latestDeviceVos)
        updateEmptyStyle()
    }

    private fun removeNonExistDevices(latestDeviceVos: Array<HomeModeVo.BindingDeviceVo>) {
        // Rows are matched by display name, so two devices with the same name share one row.
        val editingInsideSet = latestDeviceVos.mapNotNull { if (it.at_home) it.name else null }.toHashSet()
        val editingOutsideSet = latestDeviceVos.mapNotNull { if (!it.at_home) it.name else null }.toHashSet()

        // Children are copied first because removing while iterating the live children would skip
        // entries. The placeholder is a plain Preference, so this pass never removes it.
        insideCategory.children.toList().forEach { pref ->
            if (pref is DecorateTextPreference && pref.realText !in editingInsideSet) {
                insideCategory.removePreference(pref)
            }
        }

        outsideCategory.children.toList().forEach { pref ->
            if (pref is DecorateTextPreference && pref.realText !in editingOutsideSet) {
                outsideCategory.removePreference(pref)
            }
        }
    }

    private fun addNewExistDevices(latestDeviceVos: Array<HomeModeVo.BindingDeviceVo>) {
        // genItem returns null once the fragment is detached, and mapNotNull drops those rows.
        val newInsideSet = latestDeviceVos.mapNotNull { if (it.at_home) genItem(it.name, it.device_id) else null }.toHashSet()
        val newOutsideSet = latestDeviceVos.mapNotNull { if (!it.at_home) genItem(it.name, it.device_id) else null }.toHashSet()

        if (newInsideSet.isNotEmpty()) {
            updateItemsToCategory(insideCategory, newInsideSet)
        }

        if (newOutsideSet.isNotEmpty()) {
            updateItemsToCategory(outsideCategory, newOutsideSet)
        }
    }

    private fun updateItemsToCategory(category: SVSPreferenceCategory, items: HashSet<DecorateTextPreference>) {
        // A new row is added only if no existing row has that name, so rows already present keep
        // their old summary and delete icon.
        val insideOriginSet = category.children.mapNotNull { (it as? DecorateTextPreference)?.realText }.toHashSet()
        items.forEach { newPref ->
            if (newPref.realText !in insideOriginSet)
                category.addPreference(newPref)
        }

        // Orders rows by title: titles "Bob" and "Amy" get orders 1 and 0. The current device then
        // gets -1, which places it ahead of order 0.
        category.children.sortedBy { it.title.toString() }.forEachIndexed { index, pref -> pref.order = index }
        // Keep the current device on top of the list
        category.children.firstOrNull { it.summary?.contains(thisDeviceText) == true }?.order = -1
    }

    private fun updateEmptyStyle() {
        updatePrefEmptyStyle(insideCategory)
        updatePrefEmptyStyle(outsideCategory)
    }

    private fun updatePrefEmptyStyle(pref: SVSPreferenceCategory) {
        val emptyHint = getString(R.string.home_mode_no_devices)
        // An empty category gets a placeholder row titled with the no-devices hint.
        if (pref.children.none()) {
            pref.addPreference(Preference(requireActivity()).apply { title = emptyHint })
        } else if (pref.preferenceCount > 1) {
            pref.children.firstOrNull { it.title == emptyHint }?.let { pref.removePreference(it) }
        }
    }

    private fun genItem(text: String, id: String): DecorateTextPreference? {
        // Returns null when the fragment has no context.
        context?.let { context ->
            return DecorateTextPreference(context).also { prefItem ->
                prefItem.title = text
                val isThisDevice = uuid == id
                // The summary text is what updateItemsToCategory looks for when pinning the
                // current device.
                prefItem.summary = if (isThisDevice) "($thisDeviceText)" else ""

                // The current device never gets a delete action, and other devices get one only
                // when the user holds binding privilege.
                if (!isThisDevice && HomeModeUtils.hasBindingPrivilege()) {
                    prefItem.endIconId = R.drawable.bt_list_delete
                    prefItem.setOnPreferenceClickListener {
                        AlertDialog.Builder(context)
                            .setMessage(R.string.geofence_unbind_device_hint)
                            .setPositiveButton(R.string.str_ok) { _, _ -> removeBoundDevice(id) }
                            .setNegativeButton(R.string.str_cancel, null)
                            .show()
                        // Returning true marks the click as handled.
                        true
                    }
                }
            }
        }
        return null
    }

    private fun removeBoundDevice(id: String) {
        SLog.i(LogCategory.HomeMode, "Remove bound homemode device: $id")
        SrvHomeModeUnbindGeofenceTask()
            .setUuid(id)
            .setLegacyOnCompleteListener {
                SLog.i(LogCategory.HomeMode, "Remove $id success")
                // Restarting polling fetches the updated list, which then removes the unbound row.
                // A failure is only logged.
                HomeModeManager.getInstance().startPolling()
            }
            .setLegacyOnExceptionListener { e ->
                SLog.e(LogCategory.HomeMode, "Remove $id failed", e)
            }
            .execute()
    }

    companion object {
        /**
         * These keys must match the categories declared in pref_home_mode_device_status.
         */
        private const val PREF_KEY_INSIDE = "geofence_inside"
        private const val PREF_KEY_OUTSIDE = "geofence_outside"
    }
}
