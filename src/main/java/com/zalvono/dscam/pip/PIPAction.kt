/*
 * Lists the picture-in-picture controls, each pairing a drawable with a title and a description
 * string, and maps an integer code back to one of them.
 */
package com.zalvono.dscam.pip

import androidx.annotation.DrawableRes
import com.zalvono.dscam.R
import com.zalvono.svslib.core.util.Common

enum class PIPAction constructor(@param:DrawableRes @field:DrawableRes
                                 val drawableId: Int, val title: String, val description: String) {

    /**
     * Passed as the fallback to Common.getEnum in get.
     */
    UNKNOWN(R.drawable.bt_action_disable, "Unknown", "unknown"),
    PLAY(R.drawable.icon_pip_play, "PLAY", "play"),
    PLAY_DISABLED(R.drawable.icon_pip_play_disable, "PAUSE", "pause"),
    PAUSE(R.drawable.icon_pip_pause, "PAUSE", "pause"),
    PAUSE_DISABLED(R.drawable.icon_pip_pause_disable, "PAUSE", "pause"),
    MUTE(R.drawable.bt_osd_mute, "MUTE", "mute"),
    UNMUTE(R.drawable.bt_osd_unmute, "UNMUTE", "unmute"),
    PREV_CAM(R.drawable.icon_pip_previous, "PREVCAM", "prevcam"),
    NEXT_CAM(R.drawable.icon_pip_next, "NEXTCAM", "nextcam"),
    PREV_CAM_DISABLED(R.drawable.icon_pip_previous_disable, "PREVCAMDISABLED", "prevcamdisabled"),
    NEXT_CAM_DISABLED(R.drawable.icon_pip_next_disable, "NEXTCAMDISABLED", "nextcamdisabled"),

    /**
     * The semicolon closes the entry list so the companion object can follow.
     */
    LIVE(R.drawable.icon_pip_live, "LIVE", "live");

    companion object {

        /**
         * Delegates to Common.getEnum with UNKNOWN as the default; which entry a given type
         * resolves to is decided there.
         */
        operator fun get(type: Int): PIPAction {
            return Common.getEnum(type, UNKNOWN)
        }
    }
}
