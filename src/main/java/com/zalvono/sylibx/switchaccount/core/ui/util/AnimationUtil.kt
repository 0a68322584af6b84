package com.zalvono.sylibx.switchaccount.core.ui.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

private const val DURATION_MS = 200L

/** Folds the view up; it is gone when the animation ends. */
fun View.getCollapseAnimation(): Animation =
    ScaleAnimation(1f, 1f, 1f, 0f).apply {
        duration = DURATION_MS
        setAnimationListener(endListener { visibility = View.GONE })
    }

/** Shows the view and unfolds it. */
fun View.getExpandAnimation(): Animation {
    visibility = View.VISIBLE
    return ScaleAnimation(1f, 1f, 0f, 1f).apply { duration = DURATION_MS }
}

private fun endListener(onEnd: () -> Unit) = object : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}
    override fun onAnimationEnd(animation: Animation) = onEnd()
    override fun onAnimationRepeat(animation: Animation) {}
}
