/*
 * Checks whether a MotionLayout transition connects two constraint sets, in either direction.
 */
package com.zalvono.dscam.utils

import androidx.constraintlayout.motion.widget.MotionScene

object FloatingPlayerUtils {
    fun isTransitionBetween(
        transition: MotionScene.Transition,
        from: Int,
        to: Int
    ) = isTransitionBetween(transition.startConstraintSetId, transition.endConstraintSetId, from, to)

    /**
     * The order does not matter: start 1 and end 2 match both from 1, to 2 and from 2, to 1.
     */
    fun isTransitionBetween(
        start: Int,
        end: Int,
        from: Int,
        to: Int
    ) = (start == from && end == to) || (start == to && end == from)
}
