package com.zalvono.svs.synoplayer.overlay.geometry

import android.view.MotionEvent

interface TouchableLine {
    /**
     * True whenever getHitLine returns any index pair; onHitLine does nothing by default.
     */
    fun isHitOnLine(event: MotionEvent) = getHitLine(event) != null

    /**
     * Determinate this element is hit on which line, then return its index.
     * Hit on line means its touch position fit the line direction:
     * Line start -> Line end as ray.
     * Touch position should be inside of the line vertical.
     * [Index Start, Index End]
     */
    fun getHitLine(event: MotionEvent): Pair<Int, Int>?

    fun onHitLine(event: MotionEvent, start: Int, end: Int) {}
}
