/*
 * Styles a MaterialButton from optional XML colors and a size step, and lets subclasses swap the
 * default colors. Construction stores the attributes through the bgColor, fgColor and buttonStyle
 * setters, each of which re-applies only its own part of the look. onFinishInflate then applies
 * every part in a fixed order. The color getters fall back to the open default properties whenever
 * no color is stored, so subclasses that override those defaults call initColors from their own
 * init.
 */
package com.zalvono.svslib.ui.component.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.button.MaterialButton
import com.zalvono.svslib.core.util.Common
import com.zalvono.svslib.ui.utils.colorStateList
import com.zalvono.svslib.ui.utils.dimen
import com.zalvono.svslib.ui.R as UiR

open class SVSButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {
    /**
     * Open so subclasses can override it; the bgColor getter reads it again on every call instead
     * of keeping a copy.
     */
    protected open var defaultBgColor: ColorStateList = context.colorStateList(UiR.color.LC12)

    protected open var defaultFgColor: ColorStateList = context.colorStateList(UiR.color.LC6)

    var buttonStyle = ButtonStyle.Medium
        set(value) {
            field = value
            initPadding()
        }

    /**
     * Setting null reverts to defaultBgColor because the getter substitutes it; the setter
     * re-tints at once.
     */
    var bgColor: ColorStateList? = null
        get() = field ?: defaultBgColor
        set(value) {
            field = value
            initBackgroundColor()
        }
    /**
     * The setter re-runs initIcon as well, since initIcon copies fgColor into iconTint.
     */
    var fgColor: ColorStateList? = null
        get() = field ?: defaultFgColor
        set(value) {
            field = value
            initTextColor()
            initIcon()
        }

    init {
        context.obtainStyledAttributes(attrs, UiR.styleable.SVSButton).also {
            // The color is read only when the XML tag itself sets android:colorBackground; a value
            // that comes only from a style or theme leaves bgColor null, so the default applies.
            bgColor = if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "colorBackground") != null) {
                it.getColorStateList(UiR.styleable.SVSButton_android_colorBackground)
            } else {
                null
            }
            fgColor = if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "colorForeground") != null) {
                it.getColorStateList(UiR.styleable.SVSButton_android_colorForeground)
            } else {
                null
            }
            // The fallback given to getInt is Medium's ordinal, so reordering ButtonStyle's
            // constants changes this default.
            buttonStyle = ButtonStyle.get(it.getInt(UiR.styleable.SVSButton_svsButtonStyle, ButtonStyle.Medium.ordinal))
        }.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // initPadding comes last because it reads text, icon and lineHeight, which earlier steps
        // can change, for example a subclass's initText setting a text appearance.
        initIcon()
        initText()
        initTextColor()
        initStyle()
        initBackgroundColor()
        initPadding()
    }

    /**
     * For a subclass's init: SVSButton's init applied the colors before the subclass set its
     * defaults, and a button built in code gets no onFinishInflate.
     */
    protected fun initColors() {
        initBackgroundColor()
        initTextColor()
        initIcon()
    }

    protected open fun initIcon() {
        insetTop = 0
        insetBottom = 0
        // With no text there is nothing to separate the icon from, so the gap is 0.
        iconPadding = if (text.isEmpty()) {
            0
        } else {
            context.dimen(UiR.dimen.svs_button_icon_padding).toInt()
        }
        iconTint = fgColor
    }

    protected open fun initText() {
        isAllCaps = false
    }

    protected open fun initTextColor() {
        // The getter falls back to the default, so this is skipped only when that yields null.
        fgColor?.let {
            setTextColor(it)
        }
    }

    protected open fun initStyle() {
        // Int.MAX_VALUE requests the largest possible corner radius.
        cornerRadius = Int.MAX_VALUE
    }

    protected open fun initBackgroundColor() {
        backgroundTintList = bgColor
    }

    protected open fun initPadding() {
        val basePadding = context.dimen(buttonStyle.paddingResId)
        // Reduce vertical padding when the icon is taller than a text line
        val padding = basePadding.let {
            if (icon != null) {
                // Example: iconSize 24 and lineHeight 20 give an offset of 4, so a base padding of
                // 12 becomes 12 - 4/2 = 10. An icon no taller than the line leaves the base
                // unchanged, and integer division makes an offset of 5 count as 2.
                val iconHeightOffset = (iconSize - lineHeight).coerceAtLeast(0)
                it - iconHeightOffset / 2
            } else {
                it
            }
        }.toInt()
        // Icon-only buttons get the same padding on all four sides.
        if (text.isEmpty()) {
            setPadding(padding, padding, padding, padding)
        } else {
            // This equals lineHeight / 2 + basePadding and uses the unreduced base: lineHeight 20
            // and base 12 give 22 on each side.
            val sidePadding = ((lineHeight + basePadding * 2) / 2).toInt()
            setPadding(sidePadding, padding, sidePadding, padding)
        }
    }

    /**
     * Each step names the dimension resource that initPadding uses as its base padding.
     */
    enum class ButtonStyle(val paddingResId: Int) {
        Small(UiR.dimen.svs_button_padding_small), Medium(UiR.dimen.svs_button_padding_medium), Large(UiR.dimen.svs_button_padding_large);

        companion object {
            /**
             * Converts the XML integer through Common.getEnum, passing Medium as the fallback
             * value.
             */
            fun get(type: Int) = Common.getEnum(type, Medium)
        }
    }
}
