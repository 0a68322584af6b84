/*
 * Holds animation settings built up through chained setters, each of which stores one value and
 * returns the same instance.
 */
package com.zalvono.svslib.core.util

/**
 * Only duration is in the primary constructor, so equals, hashCode, toString and copy see duration
 * alone, and copy resets every other property.
 */
data class AnimatorParams(
    var duration: Long
) {
    var alpha = -1f
        private set
    var x = -1f
        private set
    var y = -1f
        private set
    var scaleX = -1f
        private set
    var scaleY = -1f
        private set
    var startDelay: Long = -1
        private set
    var translationX = 0f
        private set

    fun setAlpha(targetAlpha: Float): AnimatorParams {
        alpha = targetAlpha
        return this
    }

    fun setX(targetX: Float): AnimatorParams {
        x = targetX
        return this
    }

    fun setY(targetY: Float): AnimatorParams {
        y = targetY
        return this
    }

    fun setScaleX(targetScaleX: Float): AnimatorParams {
        scaleX = targetScaleX
        return this
    }

    fun setScaleY(targetScaleY: Float): AnimatorParams {
        scaleY = targetScaleY
        return this
    }

    fun setStartDelay(targetStartDelay: Long): AnimatorParams {
        startDelay = targetStartDelay
        return this
    }

    /**
     * Replaces any earlier amount rather than adding to it.
     */
    fun translationXBy(translationX: Float): AnimatorParams {
        this.translationX = translationX
        return this
    }
}
