/*
 * Treats NONE, STOP, BUFFERING and ERROR player statuses as abnormal; every other status counts as
 * normal.
 */
package com.zalvono.bee.cam.ui.synoplayer

import com.zalvono.svs.synoplayer.SynoPlayer.PlayerStatus

object SynoPlayerUtils {
    @JvmStatic
    fun isPlayerStatusAbnormal(status: PlayerStatus): Boolean {
        return status == PlayerStatus.NONE ||
                status == PlayerStatus.STOP ||
                status == PlayerStatus.BUFFERING ||
                status == PlayerStatus.ERROR
    }
}
