/*
 * Switches a player container between a normal and a fullscreen layout. Setting isFullscreen
 * drives every change: it animates the control panel found in the parent and the time picker
 * container found higher up the tree, resizes this view, shows or hides the action bar and sets
 * the screen orientation. Each animation is built once, lazily, and registered in one set so its
 * direction can be flipped; leaving fullscreen replays it in reverse. When an animation ends, the
 * animated view's visibility is settled and the grid layout is refreshed.
 */
package com.zalvono.dscam.views

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.ActionBar
import com.zalvono.dscam.R
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

/**
 * Player container that switches between normal and fullscreen mode by animating
 * the surrounding control panel and views.
 */
class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val playerControlPanelLayout: View by lazy {
        // Resolved on first use from the direct parent; the non-null assertion throws if the
        // parent has no player_control_panel.
        parent.let { it as? ViewGroup }?.findViewById<View>(R.id.player_control_panel).let { it!! }
    }

    /**
     * Also resolved on first use and asserted non-null, so it throws if that ancestor lacks the
     * container.
     */
    private val restViewsLayout: FrameLayout by lazy {
        // The time picker container sits three levels above this view
        parent?.parent?.parent.let { it as? ViewGroup }?.findViewById<FrameLayout>(R.id.time_picker_container).let { it!! }
    }

    private val actionBar: ActionBar? by lazy {
        (context as? SVSBaseActivity)?.supportActionBar
    }

    /**
     * Looked up on every access rather than cached, so it is null until the MultiPlayerView child
     * exists.
     */
    private val gridView: PlayerGridView?
        get() = findViewById<MultiPlayerView>(R.id.layout_player_items)?.gridView

    var isFullscreen: Boolean = false
        set(value) {
            field = value
            // The first call here and on the next line also creates the lazy animations, which
            // adds them to the animations set before updateAnimations sets their direction.
            updateRestViews()
            updatePlayerControlPanel()
            updatePlayerViewLayout()
            updateToolBar()
            updateActivitySetting()
            // Runs last, after startAnimation has been called, but still on the same call before
            // any frame can apply a transformation, so the direction is set in time.
            updateAnimations()
        }

    /**
     * Forwards touch events to the OSD layer only while it is visible.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returns false when the OSD is hidden, so no other child receives touches through this
        // view.
        return findViewById<View>(R.id.player_osd)
            .takeIf { it.visibility == View.VISIBLE }
            ?.dispatchTouchEvent(ev)
            ?: false
    }

    /**
     * Holds only the animations built by generateAnimationOfView, so their direction can be
     * changed all at once.
     */
    private val animations: HashSet<TransitionAnimation> = hashSetOf()

    private fun updateAnimations() = animations.forEach { it.forward = isFullscreen }

    private fun updateToolBar() = actionBar?.apply { if (isFullscreen) hide() else show() }

    private fun updateRestViews() = restViewsLayout.startAnimation(restViewsAnimation)

    private fun updatePlayerControlPanel() = playerControlPanelLayout.startAnimation(playerControlPanelAnimation)

    private fun updatePlayerViewLayout() {
        // A height of 0 in fullscreen, otherwise 300 dp converted to pixels.
        layoutParams.height = if (isFullscreen) 0 else SynoUtils.convertDpToPixel(300f)
        requestLayout()
    }

    private fun updateActivitySetting() {
        (context as? Activity)?.let {
            // Unspecified lets fullscreen follow the sensor or system; normal mode is locked to
            // portrait.
            it.requestedOrientation = if (isFullscreen) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun updateGridView() = gridView?.updateGridLayout()

    private val playerControlPanelAnimation by lazy {
        // The start height is read when this is first built, so it is the panel's height at that
        // moment; forward plays it down to 0 and reverse back up to that value.
        playerControlPanelLayout.run {
            generateAnimationOfView(
                this,
                ViewParams(height = this.height, width = this.width),
                ViewParams(height = 0, width = this.width)
            )
        }
    }

    /**
     * The weight collapses from 1 to 0 and plays in reverse to restore it.
     */
    private val restViewsAnimation by lazy {
        restViewsLayout.run {
            generateAnimationOfView(
                this,
                ViewParams(0, this.width, 1f),
                ViewParams(0, this.width, 0f)
            )
        }
    }

    /**
     * Every animation built here gets a visibility listener and is registered for direction
     * updates.
     */
    private fun generateAnimationOfView(view: View, startParams: ViewParams, endParams: ViewParams): TransitionAnimation {
        return TransitionAnimation(view, startParams, endParams).also {
            it.setAnimationListener(getAnimationListener(view))
        }.also {
            animations.add(it)
        }
    }

    private fun getAnimationListener(view: View) = object : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation?) {
            // The layout which is hidden need to be visible before animation
            if (!isFullscreen) view.visibility = View.VISIBLE
        }

        // Runs after either direction, so it hides the view only when the mode is still
        // fullscreen.
        override fun onAnimationEnd(animation: Animation?) {
            // The layout need to be hidden after the animation is done
            view.visibility = if (isFullscreen) View.GONE else View.VISIBLE
            // Update grid view due to player view height has changed
            updateGridView()
        }

        override fun onAnimationRepeat(animation: Animation?) = Unit
    }

    /**
     * The parameter model of a view.
     */
    data class ViewParams(
        val height: Int,
        val width: Int,
        val heightWeight: Float? = null
    )

    /**
     * Animates the height or the layout weight of a view between two [ViewParams].
     */
    inner class TransitionAnimation(
        private val view: View,
        private val startViewParams: ViewParams,
        private val endViewParams: ViewParams,
        var forward: Boolean = true,
        duration: Long = 200L
    ) : Animation() {

        init {
            setDuration(duration)
        }

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // Either side having a weight selects weight mode, which then requires both sides to
            // have one.
            if (listOfNotNull(startViewParams.heightWeight, endViewParams.heightWeight).isNotEmpty()) {
                applyWeightTransformation(interpolatedTime)
            } else {
                applyHeightTransformation(interpolatedTime)
            }
            view.requestLayout()
        }

        private fun applyWeightTransformation(interpolatedTime: Float) {
            // The cast assumes the view sits in a LinearLayout; reassigning the params makes the
            // new weight apply.
            view.layoutParams
                .let { it as LinearLayout.LayoutParams }
                .apply {
                    weight = getInterpolatedValue(
                        interpolatedTime,
                        startViewParams.heightWeight!!,
                        endViewParams.heightWeight!!
                    )
                }.also {
                    view.layoutParams = it
                }
        }

        private fun applyHeightTransformation(interpolatedTime: Float) {
            view.layoutParams.height = getInterpolatedValue(
                interpolatedTime,
                startViewParams.height.toFloat(),
                endViewParams.height.toFloat()
            ).toInt()
        }

        private fun getInterpolatedValue(
            progress: Float,
            start: Float,
            end: Float
        ): Float {
            // Reverse play mirrors progress: with forward false and progress 0.25, current is
            // 0.75, so a weight going from 1 to 0 becomes 1 + 0.75 × (0 − 1) = 0.25. Forward with
            // heights 600 to 0 at 0.5 gives 300.
            val current = if (forward) progress else 1 - progress
            return start + current * (end - start)
        }

        /**
         * Tells the framework that layout bounds change during each frame.
         */
        override fun willChangeBounds(): Boolean = true
    }
}
