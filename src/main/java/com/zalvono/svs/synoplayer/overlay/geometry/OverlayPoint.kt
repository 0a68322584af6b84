/*
 * Stores a point as fractions of its layer's width and height, converting to pixels through x and
 * y, which need the layer to be set. The to methods return the pixel distance to a touch or
 * another point, e.g. (0,0) to (3,4) gives 5.
 */
package com.zalvono.svs.synoplayer.overlay.geometry

import android.graphics.PointF
import android.view.MotionEvent
import com.zalvono.svs.synoplayer.overlay.OverlayElement
import kotlin.math.pow
import kotlin.math.sqrt

open class OverlayPoint(val ratioPosition: PointF) : OverlayElement() {
    var x: Float
        get() = ratioPosition.x * layer!!.width
        set(value) {
            ratioPosition.x = value / layer!!.width
        }
    var y: Float
        get() = ratioPosition.y * layer!!.height
        set(value) {
            ratioPosition.y = value / layer!!.height
        }

    fun to(event: MotionEvent) = to(event.x, event.y)
    fun to(point: OverlayPoint) = to(point.x, point.y)
    private fun to(x: Float, y: Float): Float {
        return sqrt(((x - this.x).pow(2f) + (y - this.y).pow(2f)))
    }

    override fun clone(): OverlayPoint {
        return OverlayPoint(ratioPosition.clone())
    }
}
