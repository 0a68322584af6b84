/*
 * Describes the state and callbacks a timeline view needs from its controller: a selectable time
 * range, action and recording lists, and scroll and range-selection events.
 */
package com.zalvono.svslib.ui

import com.zalvono.svslib.core.model.TimelineActionModel
import com.zalvono.svslib.core.model.TimelineRecModel
import java.util.concurrent.CopyOnWriteArrayList

interface TimelineControllerInterface {

    var rangeStartTime: Long
    var rangeStopTime: Long

    /**
     * The out projection lets implementers expose a list of any TimelineActionModel subtype.
     */
    val timelineAction: CopyOnWriteArrayList<out TimelineActionModel>
    val timelineRec: CopyOnWriteArrayList<TimelineRecModel>

    /**
     * Every callback has an empty default, so implementers override only the events they handle.
     */
    fun handleSelectStartRange() {}

    fun handleSelectStopRange() {}

    fun handleFocusTimeRanOverStopRange() {}

    fun handleScrollStart() {}

    fun handleScrollEnd() {}

    fun handleSelectRangeEnd() {}

    fun handleScroll(focusTimeMs: Long) {}
}
