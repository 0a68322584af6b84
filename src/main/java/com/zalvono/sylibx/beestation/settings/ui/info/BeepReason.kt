/*
 * Maps each known beep reason key string to a localized string resource, so a raw key can be
 * turned into a displayable label. The companion lookup gives null for any key that matches no
 * entry.
 */
package com.zalvono.sylibx.beestation.settings.ui.info

import androidx.annotation.StringRes
import com.zalvono.sylibx.beestation.resource.R

/**
 * The keys are unique among the entries, so a lookup matches at most one constant.
 */
enum class BeepReason(val key: String, @StringRes val stringResId: Int) {
    REASON_FAN_FAIL(
        key = "reason_fan_fail",
        stringResId = R.string.lib_bssettings_reason_fan_fail
    ),
    REASON_VOLUME_CRASH(
        key = "reason_volume_crash",
        stringResId = R.string.lib_bssettings_reason_volume_crash
    ),
    REASON_POWER_ON(
        key = "reason_power_on",
        stringResId = R.string.lib_bssettings_reason_power_on
    ),
    REASON_POWER_OFF(
        key = "reason_power_off",
        stringResId = R.string.lib_bssettings_reason_power_off
    ),
    REASON_RESET_BTN(
        key = "reason_reset_btn",
        stringResId = R.string.lib_bssettings_reason_reset_btn
    ),
    REASON_SAS_LINK_FAIL(
        key = "reason_sas_link_fail",
        stringResId = R.string.lib_bssettings_reason_sas_link_fail
    ),
    REASON_VOLUME_OR_CACHE_CRASH(
        key = "reason_volume_or_cache_crash",
        stringResId = R.string.lib_bssettings_reason_volume_or_cache_crash
    ),
    /**
     * Unlike the other keys, this one has no reason_ prefix, and lookups compare the full string
     * exactly.
     */
    ENC_MODULE_FAIL(
        key = "enc_module_fail",
        stringResId = R.string.lib_bssettings_enc_module_fail
    ),
    REASON_REDUNDANT_POWER_FAIL(
        key = "reason_redundant_power_fail",
        stringResId = R.string.lib_bssettings_reason_redundant_power_fail
    ),
    REASON_EUNIT_REDUNDANT_POWER_FAIL(
        key = "reason_eunit_redundant_power_fail",
        stringResId = R.string.lib_bssettings_reason_eunit_redundant_power_fail
    );

    companion object {
        fun fromKey(key: String): BeepReason? {
            // Scans the entries in declaration order using exact, case-sensitive equality. For
            // example, "reason_power_on" gives REASON_POWER_ON, while "REASON_POWER_ON" gives
            // null.
            return entries.firstOrNull { it.key == key }
        }
    }
}
