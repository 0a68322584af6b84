/*
 * Stateless helpers for views, windows and styled text, reached through one singleton object. The
 * tools cover testing a touch point against a view's hit rectangle, enabling a view with matching
 * dimming, and showing or hiding text and image views based on their content. They also build a
 * single clickable span over a whole string and toggle the fullscreen window flag. The methods
 * share no state. The MotionEvent overload of isTouchOnView feeds the integer version, and the
 * string-resource overload of createClickableLink resolves the text and then delegates to the
 * String overload.
 */
package com.zalvono.svslib.ui.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.util.SVSUtils
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.R

object SVSUiUtils {

    const val XML_ANDROID = "http://schemas.android.com/apk/res/android"
    const val XML_APP = "http://schemas.android.com/apk/res-auto"

    /**
     * getHitRect reports bounds in the parent's coordinates, so x and y must be in that space; a
     * null view gives false. With a hit rect of (10,10,110,60), (50,30) is inside but (110,30) is
     * not, because the right and bottom edges are exclusive.
     */
    fun isTouchOnView(x: Int, y: Int, view: View?): Boolean {
        view?.let {
            val loc = Rect()
            view.getHitRect(loc)
            if (loc.contains(x, y)) {
                return true
            }
        }
        return false
    }

    /**
     * To enable/disable the view. Also set alpha by the view state.
     * [blEnabled] true: enabled
     * [blEnabled] false: disabled
     */
    fun setViewEnabled(v: View?, blEnabled: Boolean) {
        v?.isEnabled = blEnabled
        // A disabled view is drawn at 40% opacity; an enabled one is fully opaque.
        v?.alpha = if (blEnabled) 1f else 0.4f
    }

    fun setTextViewVisibility(v: TextView?, text: CharSequence?) {
        v?.text = text
        // Only null text hides the view; any non-null text keeps it visible.
        v?.visibility = if (text != null) View.VISIBLE else View.GONE
    }

    fun setImageViewVisibility(v: ImageView?, imgId: Int) {
        v?.let {
            // -1 means no image; the view is then hidden but keeps whatever image it had before.
            if (imgId != -1) {
                it.setImageResource(imgId)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Create an hyper-link style ClickableSpan.
     * @param resId The string resource to be processed.
     * @param colorId The link text color id.
     * @param hasUnderLine The link has underline or not. Default is true.
     * @param clickListener The callback function after user clicks the link.
     */
    fun createClickableLink(
        context: Context,
        @StringRes resId: Int,
        @ColorRes colorId: Int = R.color.AC4,
        hasUnderLine: Boolean = true,
        clickListener: (() -> Unit)? = null,
    ): SpannableString = createClickableLink(
        resId.str(context),
        colorId,
        hasUnderLine,
        clickListener
    )

    /**
     * The whole text becomes one link, so any click on it invokes clickListener.
     */
    fun createClickableLink(
        text: String,
        @ColorRes colorId: Int = R.color.AC4,
        hasUnderLine: Boolean = true,
        clickListener: (() -> Unit)? = null
    ): SpannableString {
        val ss = SpannableString(text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                clickListener?.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Calling super first lets the colour and underline below override the default
                // link styling.
                super.updateDrawState(ds)
                // The colour is resolved again on every draw pass.
                ds.color = SVSUtils.getColor(colorId)
                ds.isUnderlineText = hasUnderLine
            }
        }
        // The span runs from 0 to the full length.
        ss.setSpan(clickableSpan, 0, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return ss
    }

    /**
     * Reads a boolean resource through SVSManager.context, which must already be set.
     */
    fun isTablet(): Boolean = SVSManager.context.resources.getBoolean(R.bool.is_tablet)

    /**
     * Touch coordinates are truncated to whole pixels before the hit test.
     */
    fun isTouchOnView(ev: MotionEvent, view: View?): Boolean = isTouchOnView(ev.x.toInt(), ev.y.toInt(), view)

    /**
     * All UI components are inside the android.R.id.content but not DecorView
     */
    @JvmStatic
    fun getRootView(activity: Activity) = activity.findViewById(android.R.id.content) as View

    /**
     * Hiding the status bar sets FLAG_FULLSCREEN on the window; showing it clears the flag.
     */
    fun setStatusBarVisibility(activity: Activity, visible: Boolean) {
        if (visible) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
