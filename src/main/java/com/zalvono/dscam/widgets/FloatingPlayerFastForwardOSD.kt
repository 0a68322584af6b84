/*
 * Shows a brief overlay for a ten-second skip backward or forward. Three images fade in one after
 * another beside a label, then all of them fade out and become invisible. Both public entry points
 * pass their own set of views, in their own order, to one private routine. That routine chains a
 * fade-in into a fade-out for each view. The label text is set once, after inflation from XML.
 */
package com.zalvono.dscam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.WidgetFloatingPlayerFastForwardOsdBinding
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.AnimatorParams
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.utils.inflater

class FloatingPlayerFastForwardOSD @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TagName {

    /**
     * Inflates the widget layout and attaches it to this LinearLayout, so the views below are
     * children of this widget.
     */
    private val binding: WidgetFloatingPlayerFastForwardOsdBinding =
        WidgetFloatingPlayerFastForwardOsdBinding.inflate(this.inflater, this, true)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Android calls this only when the view is inflated from layout XML, so a widget built in
        // code keeps the layout's default label.
        val text = "10" + " " + R.string.time_seconds.str(context)
        with(binding) {
            osdFastBackwardText.text = text
            osdFastForwardText.text = text
        }
    }

    fun showFastBackwardOSD() {
        with(binding) {
            // Passing the images right, centre, left makes the staggered fade sweep right to left,
            // the opposite of the forward order.
            showHideOSD(osdFastBackwardImgR, osdFastBackwardImgC, osdFastBackwardImgL, osdFastBackwardText)
        }
    }

    fun showFastForwardOSD() {
        with(binding) {
            showHideOSD(osdFastForwardImgL, osdFastForwardImgC, osdFastForwardImgR, osdFastForwardText)
        }
    }

    // Fades each view in, staggered by ANIMATION_DELAY, then fades it out again and hides it.
    private fun showHideOSD(
        osdFirst: ImageView,
        osdSecond: ImageView,
        osdThird: ImageView,
        layoutText: TextView
    ) {
        // This image has no start delay, so it appears first.
        osdFirst.let { view ->
            view.visibility = View.VISIBLE
            // Resetting alpha to zero makes every call start from transparent, even if an earlier
            // run left the view partly faded.
            view.alpha = 0f
            AnimatorParams(ANIMATION_DURATION).setAlpha(1f).let {
                view.animate().alpha(it.alpha).setDuration(it.duration).withEndAction {
                    AnimatorParams(ANIMATION_DURATION).setAlpha(0f).let {
                        view.animate().alpha(it.alpha).setDuration(it.duration).withEndAction {
                            view.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }
        osdSecond.let { view ->
            view.visibility = View.VISIBLE
            view.alpha = 0f
            AnimatorParams(ANIMATION_DURATION).setAlpha(1f).setStartDelay(ANIMATION_DELAY).let {
                view.animate().alpha(it.alpha).setDuration(it.duration).setStartDelay(it.startDelay).withEndAction {
                    AnimatorParams(ANIMATION_DURATION).setAlpha(0f).let {
                        // A view's property animator keeps its start delay between animate()
                        // calls, so it is cleared here or the fade-out would wait another 50 ms.
                        view.animate().alpha(it.alpha).setDuration(it.duration).setStartDelay(0L).withEndAction {
                            view.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }
        osdThird.let { view ->
            view.visibility = View.VISIBLE
            view.alpha = 0f
            // Timing with the constants below: this image starts at 100 ms, is opaque at 500 ms
            // and is gone at 900 ms.
            AnimatorParams(ANIMATION_DURATION).setAlpha(1f).setStartDelay(ANIMATION_DELAY * 2).let {
                view.animate().alpha(it.alpha).setDuration(it.duration).setStartDelay(it.startDelay).withEndAction {
                    AnimatorParams(ANIMATION_DURATION).setAlpha(0f).let {
                        view.animate().alpha(it.alpha).setDuration(it.duration).setStartDelay(0L).withEndAction {
                            view.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }
        layoutText.let { layout ->
            layout.visibility = View.VISIBLE
            layout.alpha = 0f
            // The label fades over 450 ms each way, so it also vanishes at 900 ms, together with
            // the last image.
            AnimatorParams(ANIMATION_DURATION + ANIMATION_DELAY).setAlpha(1f).let {
                layout.animate().alpha(it.alpha).setDuration(it.duration).withEndAction {
                    AnimatorParams(ANIMATION_DURATION + ANIMATION_DELAY).setAlpha(0f).let {
                        layout.animate().alpha(it.alpha).setDuration(it.duration).withEndAction {
                            layout.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val ANIMATION_DURATION = 400L
        /**
         * 400 / 8 gives a 50 ms stagger between neighbouring images.
         */
        private const val ANIMATION_DELAY = ANIMATION_DURATION / 8L
    }

}
