/*
 * Packs floating player usage into one analytics event and sends it through the shared UdcManager
 * instance. Maximized and minimized durations are converted from milliseconds to whole seconds,
 * and their sum is added as the total time.
 */
package com.zalvono.dscam.utils

import android.os.Bundle

class FloatingPlayerFcmSender {

    enum class Event(val key: String) {
        DATA("syno_floating_player_data")
    }

    enum class EventData(val key: String) {
        MAX_COUNT("playerMaximizeCount"),
        MAX_TIME("playerMaximizeTime"),
        MIN_TIME("playerMinimizeTime"),
        TOTAL_TIME("playerTotalTime")
    }

    fun send(maxCount: Int, maxTimeInMillis: Long, minTimeInMillis: Long) {
        // Integer division truncates, so 2999 ms becomes 2 s.
        val maxTimeInS = (maxTimeInMillis / 1000).toInt()
        val minTimeInS = (minTimeInMillis / 1000).toInt()
        UdcManager.getInstance().sendAnalyticsLogEvent(Event.DATA.key, Bundle().apply {
            putInt(EventData.MAX_COUNT.key, maxCount)
            putInt(EventData.MAX_TIME.key, maxTimeInS)
            putInt(EventData.MIN_TIME.key, minTimeInS)
            // The total adds the truncated seconds, so 1500 ms plus 1500 ms gives 2, not 3.
            putInt(EventData.TOTAL_TIME.key, maxTimeInS+minTimeInS)
        })
    }
}
