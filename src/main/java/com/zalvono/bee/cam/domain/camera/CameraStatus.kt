/*
 * Lists the states a camera can be displayed in, pairing each with a string resource for its label
 * and a drawable for its icon. Only NORMAL and DISABLED have their own icons; every other state
 * uses the warning icon.
 */
package com.zalvono.bee.cam.domain.camera

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zalvono.bee.cam.R

enum class CameraStatus(@StringRes val resId: Int, @JvmField @DrawableRes val imgResId: Int) {
    NORMAL(R.string.cam_settings_status_online, R.drawable.bc_ic_record),
    DISABLED(R.string.status_disabled, R.drawable.bc_ic_record_slash),
    DISCONNECTED(R.string.status_disconnected, R.drawable.bc_ic_record_warning),
    DELETED(R.string.status_deleted, R.drawable.bc_ic_record_warning),
    FW_INCOMPATIBLE(R.string.status_firmware_incompatible, R.drawable.bc_ic_record_warning),
    UNAVAILABLE(R.string.status_unavailable, R.drawable.bc_ic_record_warning),
    SETTING(R.string.status_setting, R.drawable.bc_ic_record_warning),
    DISABLING(R.string.conn_status_disabling, R.drawable.bc_ic_record_warning),
    DELETING(R.string.conn_status_deleting, R.drawable.bc_ic_record_warning),
    CONFIGURING(R.string.status_configuring, R.drawable.bc_ic_record_warning),
    FIRMWARE_UPDATING(R.string.firmware_updating, R.drawable.bc_ic_record_warning),
    /**
     * Shows the generic connecting label, not a search-specific one.
     */
    UPNP_SEARCHING(R.string.common_connecting, R.drawable.bc_ic_record_warning),
    UNKNOWN(R.string.status_unknown, R.drawable.bc_ic_record_warning),
    ;
}
