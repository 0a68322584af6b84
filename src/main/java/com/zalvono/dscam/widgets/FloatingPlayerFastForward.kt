/*
 * Overlay for a player that shows seek feedback. forward() and backward() each flash a large
 * ripple circle on the right or left edge and show the matching on-screen indicator. Each ripple
 * fades out and hides itself. updateRipplePos gives both ripple views their drawable and sizes and
 * positions them each time the view's width changes.
 */
package com.zalvono.dscam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.WidgetFloatingPlayerFastForwardBinding
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.AnimatorParams
import com.zalvono.svslib.ui.utils.inflater

class FloatingPlayerFastForward
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), TagName {
    private val binding = WidgetFloatingPlayerFastForwardBinding.inflate(inflater, this)

    fun forward() {
        showOSDRipple(binding.fastForwardOsdRippleRight)
        binding.fastForwardOsd.showFastForwardOSD()
    }

    fun backward() {
        showOSDRipple(binding.fastForwardOsdRippleLeft)
        binding.fastForwardOsd.showFastBackwardOSD()
    }

    private fun showOSDRipple(view: FrameLayout) {
        // Cancelling the running fade and resetting alpha lets repeated taps restart the flash
        // instead of letting an old fade finish mid-tap.
        view.animate().cancel()
        view.alpha = 1f
        // The pressed and enabled state is set only when the ripple is hidden, so the ripple
        // animation starts once per burst of taps rather than on every tap.
        if (view.visibility == GONE) {
            view.visibility = VISIBLE
            view.background.state = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
            view.background.setVisible(true, true)
        }
        // After the delay, the fade runs to alpha 0, then the end action clears the drawable state
        // and sets GONE. That puts the view back into the branch above for the next call.
        val anim = AnimatorParams(400).setStartDelay(400).setAlpha(0f)
        view.animate()
                .alpha(anim.alpha)
                .setDuration(anim.duration)
                .setStartDelay(anim.startDelay)
                .withEndAction {
                    view.background.state = intArrayOf()
                    view.background.setVisible(false, false)
                    view.visibility = GONE
                }
    }

    fun updateRipplePos() {
        binding.fastForwardOsdRippleLeft.setBackgroundResource(R.drawable.ripple_effect)
        binding.fastForwardOsdRippleRight.setBackgroundResource(R.drawable.ripple_effect)
        // Re-layout the ripples only when the width actually changes
        addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val w = right - left
            if (w > 0 && w != oldRight - oldLeft) applyRippleLayout(w)
        }
    }

    // Each ripple is a square with a side of 0.74 of the shorter screen side, pushed mostly off
    // screen. For a 1080-pixel short side: size = 399, side = 798, shift = 291. The left ripple's
    // margin is -507, so 291 px show at the left edge. With w = 2340, the right ripple starts at
    // 2049, so 291 px show at the right edge.
    private fun applyRippleLayout(w: Int) {
        val dm = resources.displayMetrics
        val size = (Math.min(dm.widthPixels, dm.heightPixels) * 0.37).toInt()
        val (w1, w2) = Pair(
                FrameLayout.LayoutParams(size * 2, size * 2),
                FrameLayout.LayoutParams(size * 2, size * 2)
        )
        w1.gravity = Gravity.CENTER_VERTICAL
        w2.gravity = Gravity.CENTER_VERTICAL
        val shift = (size * 0.73).toInt()
        w1.setMargins(-(w1.width - shift), 0, 0, 0)
        w2.setMargins(w - shift, 0, 0, 0)
        binding.fastForwardOsdRippleLeft.layoutParams = w1
        binding.fastForwardOsdRippleRight.layoutParams = w2
    }
}
