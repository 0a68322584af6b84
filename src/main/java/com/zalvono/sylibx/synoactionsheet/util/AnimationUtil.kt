/*
 * Builds the show and exit animations for popups, choosing the motion by device type and the
 * timing by view size. On phones the popup slides up from below and later slides back down. On
 * tablets it grows from a pivot point, and on exit it shrinks partway while fading out. The public
 * getters only fix a ViewSize and delegate to private builders, which read their numbers from the
 * nested Duration and Ratio tables.
 */
package com.zalvono.sylibx.synoactionsheet.util

import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

internal object AnimationUtil {

    fun getMediumPopupShowForMobile(): Animation {
        return getPopupShowForMobile(ViewSize.MEDIUM)
    }

    fun getSmallPopupShowForMobile(): Animation {
        return getPopupShowForMobile(ViewSize.SMALL)
    }

    /**
     * Y runs from 1 to 0 of the view's own height, so the popup starts one full height below its
     * resting place and decelerates into it. SMALL takes 180 ms and MEDIUM takes 300 ms.
     */
    private fun getPopupShowForMobile(viewSize: ViewSize): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        ).apply {
            duration = Duration.getMobileShowDuration(viewSize)
            isFillEnabled = true
            fillAfter = true
            interpolator = DecelerateInterpolator()
        }
    }

    fun getMediumPopupExitForMobile(): Animation {
        return getPopupExitForMobile(ViewSize.MEDIUM)
    }

    fun getSmallPopupExitForMobile(): Animation {
        return getPopupExitForMobile(ViewSize.SMALL)
    }

    /**
     * This mirrors the show slide: Y runs from 0 to one full height, accelerating downward over
     * 155 ms or 260 ms. fillAfter keeps the view offset once the animation ends, because the
     * animation does not change its visibility.
     */
    private fun getPopupExitForMobile(viewSize: ViewSize): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f
        ).apply {
            duration = Duration.getMobileExitDuration(viewSize)
            isFillEnabled = true
            fillAfter = true
            interpolator = AccelerateInterpolator()
        }
    }

    fun getMediumPopupShowForTablets(pivotXValue: Float, pivotYValue: Float): Animation {
        return getPopupShowForTablets(pivotXValue, pivotYValue, ViewSize.MEDIUM)
    }

    fun getSmallPopupShowForTablets(pivotXValue: Float, pivotYValue: Float): Animation {
        return getPopupShowForTablets(pivotXValue, pivotYValue, ViewSize.SMALL)
    }

    /**
     * Both axes scale from 0 to full size around a pivot given in absolute pixels within the view,
     * so the popup grows out of that point.
     */
    private fun getPopupShowForTablets(pivotXValue: Float, pivotYValue: Float, viewSize: ViewSize): Animation {
        return ScaleAnimation(
            0f, 1f,
            0f, 1f,
            Animation.ABSOLUTE, pivotXValue,
            Animation.ABSOLUTE, pivotYValue
        ).apply {
            duration = Duration.getTabletsShowPrimaryDuration(viewSize)
            fillAfter = true
            interpolator = DecelerateInterpolator()
        }
    }

    fun getMediumPopupExitForTablets(pivotXValue: Float, pivotYValue: Float): AnimationSet {
        return getPopupExitForTablets(pivotXValue, pivotYValue, ViewSize.MEDIUM)
    }

    fun getSmallPopupExitForTablets(pivotXValue: Float, pivotYValue: Float): AnimationSet {
        return getPopupExitForTablets(pivotXValue, pivotYValue, ViewSize.SMALL)
    }

    /**
     * Both axes shrink to the Ratio end value, 0.7 for SMALL and 0.8 otherwise, around the same
     * pivot, while a separate fade runs from opaque to clear.
     */
    private fun getPopupExitForTablets(pivotXValue: Float, pivotYValue: Float, viewSize: ViewSize): AnimationSet {
        val scaleAnimation = ScaleAnimation(
            1f, Ratio.getTabletsExitScaleEndRatio(viewSize),
            1f, Ratio.getTabletsExitScaleEndRatio(viewSize),
            Animation.ABSOLUTE, pivotXValue,
            Animation.ABSOLUTE, pivotYValue
        ).apply {
            // The shrink reuses the show timing table. A SMALL exit therefore shrinks over 120 ms
            // while its fade ends at 90 ms, so the view is clear before the scale finishes.
            duration = Duration.getTabletsShowPrimaryDuration(viewSize)
            fillAfter = true
            interpolator = AccelerateInterpolator()
        }

        val alphaAnimation = AlphaAnimation(1f, 0f).apply {
            duration = Duration.getTabletsShowSecondaryDuration(viewSize)
            fillAfter = true
            interpolator = LinearInterpolator()
        }

        // false lets each child keep its own interpolator. Both children start together and stay
        // at their end values afterward.
        return AnimationSet(false).apply {
            addAnimation(scaleAnimation)
            addAnimation(alphaAnimation)
        }
    }

    private object Ratio {
        const val TABLETS_SMALL_EXIT_SCALE_END = 0.7f
        const val TABLETS_MEDIUM_EXIT_SCALE_END = 0.8f

        /**
         * Only SMALL gets its own ratio; MEDIUM, LARGE and null all take 0.8.
         */
        fun getTabletsExitScaleEndRatio(viewSize: ViewSize?): Float = when (viewSize) {
            ViewSize.SMALL -> TABLETS_SMALL_EXIT_SCALE_END
            ViewSize.MEDIUM -> TABLETS_MEDIUM_EXIT_SCALE_END
            else -> TABLETS_MEDIUM_EXIT_SCALE_END
        }
    }

    /**
     * Values are in milliseconds. Every lookup falls back to the MEDIUM value for LARGE or null.
     */
    private object Duration {
        const val MOBILE_QUARTERSCREEN_SHOW_MS = 180L
        const val MOBILE_HALFSCREEN_SHOW_MS = 300L
        const val MOBILE_QUARTERSCREEN_EXIT_MS = 155L
        const val MOBILE_HALFSCREEN_EXIT_MS = 260L
        const val TABLETS_SMALL_SHOW_PRIMARY_MS = 120L
        const val TABLETS_MEDIUM_SHOW_PRIMARY_MS = 180L
        const val TABLETS_SMALL_SHOW_SECONDARY_MS = 90L
        const val TABLETS_MEDIUM_SHOW_SECONDARY_MS = 120L

        fun getMobileShowDuration(viewSize: ViewSize?): Long = when (viewSize) {
            ViewSize.SMALL -> MOBILE_QUARTERSCREEN_SHOW_MS
            ViewSize.MEDIUM -> MOBILE_HALFSCREEN_SHOW_MS
            else -> MOBILE_HALFSCREEN_SHOW_MS
        }

        fun getMobileExitDuration(viewSize: ViewSize?): Long = when (viewSize) {
            ViewSize.SMALL -> MOBILE_QUARTERSCREEN_EXIT_MS
            ViewSize.MEDIUM -> MOBILE_HALFSCREEN_EXIT_MS
            else -> MOBILE_HALFSCREEN_EXIT_MS
        }

        fun getTabletsShowPrimaryDuration(viewSize: ViewSize?): Long = when (viewSize) {
            ViewSize.SMALL -> TABLETS_SMALL_SHOW_PRIMARY_MS
            ViewSize.MEDIUM -> TABLETS_MEDIUM_SHOW_PRIMARY_MS
            else -> TABLETS_MEDIUM_SHOW_PRIMARY_MS
        }

        fun getTabletsShowSecondaryDuration(viewSize: ViewSize?): Long = when (viewSize) {
            ViewSize.SMALL -> TABLETS_SMALL_SHOW_SECONDARY_MS
            ViewSize.MEDIUM -> TABLETS_MEDIUM_SHOW_SECONDARY_MS
            else -> TABLETS_MEDIUM_SHOW_SECONDARY_MS
        }
    }

    /**
     * No getter passes LARGE, and every lookup treats it as MEDIUM.
     */
    enum class ViewSize {
        SMALL,
        MEDIUM,
        LARGE
    }
}
