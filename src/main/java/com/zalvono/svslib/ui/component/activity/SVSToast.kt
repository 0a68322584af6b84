/*
 * Builds a bottom toast view step by step and attaches it to the activity's content view. The
 * setters only store values. show() copies them into the inflated binding, adds the view, and sets
 * its bottom margin. It then listens for layout changes on the content view and on alignView, and
 * moves the toast whenever either one's window y changes. One animator is shared: it plays forward
 * to fade and slide in, and in reverse on dismiss. When the reverse ends, a listener removes the
 * view.
 */
package com.zalvono.svslib.ui.component.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.CombinedVibration
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.databinding.WidgetSvsToastBinding
import com.zalvono.svslib.ui.utils.yInWindow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This is a customized toast component. The callback of onCloseListener
 * will return "shouldDismiss".
 * true will dismiss toast immediately. false won't dismiss toast, you must
 * handle this in the callback. If onClose is not set, the
 * default will dismiss toast.
 *
 * the important functions are show() and dismiss() to control the view
 * visibility.
 */
@Deprecated(
    message = "Use SVSSnackbar instead. SVSToast is not recommended for new code as it may not work well with edge-to-edge UI."
)
/**
 * When alignView is given, the toast's bottom edge sits at alignView's top. Without it, the toast
 * sits above the navigation bar height.
 */
class SVSToast(
    private val context: FragmentActivity,
    private val alignView: View? = null
) : TagName {

    private var title: CharSequence = ""
    private var text: CharSequence = ""
    private var closeButtonText: CharSequence = ""
    private var imageResId: Int = -1
    private var onCloseListener: (() -> Boolean)? = null
    /**
     * displayShort and displayLong set this to 3000 and 5000 before showing.
     */
    private var duration: Long = 0L // millisecond, if value <= 0, won't auto dismiss
    private var needVibrate: Boolean = false

    private val binding by lazy { WidgetSvsToastBinding.inflate(context.layoutInflater) }
    private val contentView by lazy { binding.root }

    // use this for computed that view's position
    private var lastAlignViewY: Int = -1
    /**
     * -1 means no position has been recorded yet, so the first layout change triggers a
     * reposition.
     */
    private var lastRootViewY: Int = -1

    /**
     * when used show() it will add view in "context":FragmentActivity and set position.
     * and add layout listener to only handle contentView update layoutParams.
     */


    private val displayAnimateDuration = 250L
    /**
     * The value runs from 0 to 1 and drives both alpha and a downward offset. For example, at 0.5
     * the alpha is 0.5 and translationY is 50 px. At 1 the view is opaque and in place.
     */
    private val toastAnimator by lazy {
        ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = displayAnimateDuration
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                contentView.alpha = it.animatedValue as Float
                contentView.translationY = (1 - it.animatedValue as Float) * 100
            }
        }
    }

    /**
     * One listener is shared by the content view and alignView, and each view's y is compared only
     * with its own last value. The reposition is launched on Dispatchers.Main, so it runs in a
     * later dispatch rather than inside the layout callback. It is also tied to the activity's
     * lifecycle.
     */
    private val onAlignChangedListener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
        val newY = v.yInWindow
        val lastY = if (v === alignView) lastAlignViewY else lastRootViewY
        if (newY != lastY) {
            if (v === alignView) lastAlignViewY = newY else lastRootViewY = newY
            context.lifecycleScope.launch(Dispatchers.Main) {
                updatePosition()
            }
        }
    }

    fun setTitle(title: CharSequence): SVSToast {
        this.title = title
        return this
    }

    fun setTitle(resId: Int): SVSToast {
        this.title = resId.str(context)
        return this
    }

    fun setText(text: CharSequence): SVSToast {
        this.text = text
        return this
    }

    fun setText(resId: Int): SVSToast {
        this.text = resId.str(context)
        return this
    }

    fun setCloseText(text: CharSequence): SVSToast {
        this.closeButtonText = text
        return this
    }

    fun setCloseText(resId: Int): SVSToast {
        this.closeButtonText = resId.str(context)
        return this
    }

    fun setOnCloseListener(listener: (() -> Boolean)?): SVSToast {
        this.onCloseListener = listener
        return this
    }


    fun setImageSrc(resId: Int): SVSToast {
        this.imageResId = resId
        return this
    }

    fun displayShort(): SVSToast {
        return setDuration(3000).show()
    }

    fun displayLong(): SVSToast {
        return setDuration(5000).show()
    }

    fun setDuration(duration: Long): SVSToast {
        this.duration = duration
        return this
    }

    fun vibrateWhenShow(): SVSToast {
        this.needVibrate = true
        return this
    }

    /**
     * The views are filled before the toast is added. updatePosition must come after addView,
     * because marginBottom reads contentView's parent; without a parent it would fall back to the
     * navigation bar height.
     */
    fun show(): SVSToast {
        initTitle()
        initText()
        initCloseButton()
        initImage()
        initAutoClose()
        initVibration()

        val rootView = context.findViewById<ViewGroup>(android.R.id.content)
        rootView.addView(contentView)
        updatePosition()

        rootView.addOnLayoutChangeListener(onAlignChangedListener)
        alignView?.addOnLayoutChangeListener(onAlignChangedListener)
        LogUtility.d(tagName, "show title: \"$title\", text: \"$text\" with $this")
        // This clears the end listener left by an earlier dismiss, so reusing the toast does not
        // remove it when the show animation ends. The duration is reset because dismiss halves it.
        toastAnimator.removeAllListeners()
        toastAnimator.duration = displayAnimateDuration
        toastAnimator.start()
        return this
    }

    /**
     * With animation, the animator reverses from 1 to 0 in 125 ms, and the view is removed when
     * that ends. The alignView listener is dropped immediately. The root listener is dropped in
     * removeContentView.
     */
    fun dismiss(withAnimate: Boolean = true) {
        alignView?.removeOnLayoutChangeListener(onAlignChangedListener)
        if (withAnimate) {
            toastAnimator.duration = displayAnimateDuration / 2
            toastAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) { removeContentView() }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            toastAnimator.reverse()
        } else {
            removeContentView()
        }
        LogUtility.d(tagName, "dismiss $this")
    }

    private fun removeContentView() {
        (contentView.parent as? ViewGroup)?.let {
            it.removeOnLayoutChangeListener(onAlignChangedListener)
            it.removeView(contentView)
        }
    }

    private fun initTitle() {
        binding.svsToastTitle.text = title
        // An empty title leaves the view's visibility as it is.
        if (title.isNotEmpty()) {
            binding.svsToastTitle.visibility = View.VISIBLE
        }
    }

    private fun initText() {
        binding.svsToastText.text = text
    }

    private fun initImage() {
        if (imageResId != -1) {
            binding.svsToastImage.setImageResource(imageResId)
            binding.svsToastImage.visibility = View.VISIBLE
        }
    }

    private fun initCloseButton() {
        binding.svsToastCloseButtonText.text = closeButtonText
        if (closeButtonText.isNotEmpty()) {
            binding.svsToastCloseButtonText.visibility = View.VISIBLE
        }
        // A listener that returns false keeps the toast open, and the caller must dismiss it. A
        // listener that returns true, or no listener at all, leads to dismiss.
        binding.svsToastCloseButtonText.setOnClickListener {
            onCloseListener?.let { listener ->
                if (!listener()) return@setOnClickListener
            }
            dismiss()
        }
    }

    private fun initAutoClose() {
        // When duration is zero or negative, there is no auto close. For example, 3000 dismisses
        // the toast 3 s after show.
        if (duration > 0) {
            contentView.postDelayed({
                dismiss()
            }, duration)
        }
    }

    private fun initVibration() {
        if (needVibrate) {
            // This is a 200 ms one-shot at default amplitude. API 31 and later goes through
            // VibratorManager, older versions through Vibrator. If the service is missing, nothing
            // vibrates.
            val vibratorEffect = VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vibratorManager?.vibrate(CombinedVibration.createParallel(vibratorEffect))
            } else {
                @Suppress("DEPRECATION")
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                vibrator?.vibrate(vibratorEffect)
            }
        }
    }

    private val marginBottom: Int
        @SuppressLint("InternalInsetResource")
        get() {
            (contentView.parent as? View)?.run {
                // The margin is the parent's height minus alignView's offset within the parent.
                // For example, a parent at y 100 with height 2000 and alignView at y 1700 gives
                // 2000 - 1600 = 400.
                alignView?.let { return height - (it.yInWindow - yInWindow) }
            }
            // Without a parent or an alignView, the system navigation_bar_height dimension is
            // used, or 0 if it is not found.
            val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        }

    private val layoutParams: FrameLayout.LayoutParams
        get() {
            // This builds fresh params on every read, so the margin reflects the current
            // positions.
            return FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.bottomMargin = marginBottom
                this.gravity = Gravity.BOTTOM
            }
        }

    internal fun updatePosition() {
        // Assigning the params triggers a new layout pass. That pass can fire the listener again,
        // but it reposition only when a y value has actually changed.
        contentView.layoutParams = this.layoutParams
    }
}
