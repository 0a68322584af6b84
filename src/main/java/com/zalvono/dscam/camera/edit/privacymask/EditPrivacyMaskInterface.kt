/*
 * Extension helpers reposition normalized (0..1) privacy-mask points by quarter-turn rotation,
 * vertical flip, horizontal mirror, or mirror and flip taken from a CamModel's flags. They can
 * also snap a four-point shape to an axis-aligned rectangle. The CamModel overloads read rotation,
 * isMirror and isFlip and apply the same formulas as the plain versions.
 */
package com.zalvono.dscam.camera.edit.privacymask

import android.graphics.PointF
import com.zalvono.dscam.models.CamModel
import kotlin.math.roundToInt

interface EditPrivacyMaskInterface {

    /**
     * Rotates normalized (0..1) points by the camera's rotation, given in quarter turns.
     */
    fun List<PointF>.transformWithRotation(camModel: CamModel): List<PointF> {
        return transformWithRotation(camModel.rotation)
    }

    fun List<PointF>.transformWithRotation(rotation: Int): List<PointF> {
        // Rotation is in quarter turns; negative values wrap around
        return map {
            // Adding 4 makes -1 act as 3. For example, rotation 1 sends (0.2, 0.1) to (0.9, 0.2).
            when ((rotation + 4) % 4) {
                0 -> it
                1 -> PointF(1f - it.y, it.x)
                2 -> PointF(1f - it.x, 1f - it.y)
                3 -> PointF(it.y, 1f - it.x)
                else -> null
            }
        }.mapNotNull { it }
    }

    fun List<PointF>.transformFlip(): List<PointF> {
        return map { PointF(it.x, 1f - it.y) }
    }

    fun List<PointF>.transformMirror(): List<PointF> {
        return map { PointF(1f - it.x, it.y) }
    }

    fun List<PointF>.transformWithMirrorFlip(camModel: CamModel): List<PointF> {
        // Each axis is reflected on its own, so setting both flags gives the same result as a
        // half-turn rotation.
        return map { PointF(if (camModel.isMirror) 1 - it.x else it.x, if (camModel.isFlip) 1 - it.y else it.y) }
    }

    /**
     * Snaps a four-point shape to its bounding box in 1/10000 steps,
     * ordered top-left, top-right, bottom-right, bottom-left.
     */
    fun List<PointF>.reorderToSVSFormat(): List<PointF> {
        // The cap at 9999 keeps a coordinate of 1.0 at 0.9999. For example, 0.99996 rounds to
        // 10000 and is clamped to 9999.
        fun positionInt(f: Float): Int = (f * 10000).roundToInt().coerceAtMost(9999)
        fun positionFloat(i: Int): Float = i.toFloat() / 10000
        // Any shape without exactly four points comes back unchanged and unordered.
        if (size != 4) {
            return this
        }

        val xList = this.map { positionInt(it.x) }
        val yList = this.map { positionInt(it.y) }

        val left = positionFloat(xList.reduce { acc, value -> minOf(acc, value) })
        val right = positionFloat(xList.reduce { acc, value -> maxOf(acc, value) })
        val top = positionFloat(yList.reduce { acc, value -> minOf(acc, value) })
        val bottom = positionFloat(yList.reduce { acc, value -> maxOf(acc, value) })

        return listOf(
            PointF(left, top),
            PointF(right, top),
            PointF(right, bottom),
            PointF(left, bottom)
        )
    }
}
