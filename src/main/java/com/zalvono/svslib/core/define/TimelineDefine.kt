/*
 * Timeline constants: a segment length unit and the timeline types, including combined motion and
 * IO.
 */
package com.zalvono.svslib.core.define

object TimelineDefine {
    const val SEGMENT_UNIT: Long = 5000 // segment time unit
    enum class TimelineType {
        TIMELINE_TYPE_NONE,
        TIMELINE_TYPE_MOTION,
        TIMELINE_TYPE_IO,
        TIMELINE_TYPE_MOTION_IO,
    }
}
