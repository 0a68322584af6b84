/*
 * Builds a full-screen popup whose visible part is a bottom sheet menu: the root view wraps the
 * inflated bottom menu layout, and only the sheet container slides in and out. Tapping the root,
 * dragging the sheet to hidden or changing screen orientation dismisses the popup. Subclasses fill
 * the menu through the add methods, which inflate icon, list or custom item views and hand them to
 * the list container in call order. Every item builder reads the binding, so it may run only after
 * the constructor has set the content view.
 */
package com.zalvono.dscam.widgets

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalvono.dscam.databinding.BottomMenuBinding
import com.zalvono.dscam.databinding.ItemBottomMenuIconBinding
import com.zalvono.dscam.databinding.ItemBottomMenuListBinding
import com.zalvono.dscam.views.BottomMenuContainerView
import com.zalvono.dscam.views.BottomMenuIconItemView
import com.zalvono.dscam.views.BottomMenuListItemView
import com.zalvono.svslib.core.util.str
import razerdp.basepopup.BasePopupWindow

/**
 * Both dimensions are MATCH_PARENT, so the root covers the screen and its click listener can catch
 * taps that land on it rather than on the sheet.
 */
abstract class BaseAnimaPopupWindow(context: Activity) : BasePopupWindow(context, MATCH_PARENT, MATCH_PARENT) {
    companion object {
        /**
         * Used for both the show and the dismiss slide, so both last 300 ms.
         */
        private const val EXIT_ANIMATION_DURATION_MS = 300L
    }

    /**
     * This is the sheet view whose layout behaviour is hooked in setContainerBehavior, and it is
     * the one view that is animated.
     */
    protected val container: NestedScrollView
        get() = binding.bottomMenuContainer
    protected val listContainer: BottomMenuContainerView
        get() = binding.bottomMenuListContainer.root

    /**
     * Assigned by the inflate call in onCreateContentView during init. container, listContainer
     * and every add method read it, so touching them before then throws.
     */
    private lateinit var binding: BottomMenuBinding
    private val inflater = LayoutInflater.from(context)

    /**
     * Order matters: setContentView(onCreateContentView()) assigns binding before
     * setContainerBehavior reads container. A click on the popup's root content view dismisses
     * with the exit animation.
     */
    init {
        setContentView(onCreateContentView())
        setContainerBehavior()
        getPopupWindow().contentView.setOnClickListener {
            dismiss(true)
        }
        setOverlayStatusbar(false)
    }

    protected fun getString(resId: Int): String = resId.str(context)

    /**
     * Requires the container's parent to be a CoordinatorLayout, because otherwise the cast
     * throws. When the behaviour is a BottomSheetBehavior, reaching STATE_HIDDEN calls
     * dismiss(false), which skips the slide-out because the sheet is already off screen. Any other
     * behaviour gets no callback.
     */
    private fun setContainerBehavior() {
        (container.layoutParams as CoordinatorLayout.LayoutParams).behavior.let {
            when (it) {
                is BottomSheetBehavior<*> -> {
                    it.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                dismiss(false)
                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {

                        }
                    })
                }
                else -> {
                }
            }
        }
    }

    /**
     * Moves the sheet on Y from 1.0 to 0.0 of its own height, from fully below its resting place
     * up into view. It takes 300 ms and decelerates, and fillAfter holds the final position.
     */
    override fun onCreateShowAnimation(): Animation? {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f
        ).apply {
            duration = EXIT_ANIMATION_DURATION_MS
            fillAfter = true
            isFillEnabled = true
            interpolator = DecelerateInterpolator()
        }
    }

    /**
     * Mirrors the show animation: Y goes from 0.0 to 1.0 of the sheet height and accelerates, so
     * the sheet leaves through the bottom edge. fillAfter keeps it there until the popup closes.
     */
    override fun onCreateDismissAnimation(): Animation? {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f
        ).apply {
            duration = EXIT_ANIMATION_DURATION_MS
            fillAfter = true
            isFillEnabled = true
            interpolator = AccelerateInterpolator()
        }
    }

    /**
     * Inflating with attachToRoot true adds the menu layout as the child of a
     * ConfigurationChangeView and assigns binding as a side effect.
     */
    private fun onCreateContentView(): View {
        return ConfigurationChangeView(context).also { configurationChangeView ->
            binding = BottomMenuBinding.inflate(context.layoutInflater, configurationChangeView, true)
        }
    }

    /**
     * Only the sheet is animated; the full-screen root stays in place.
     */
    override fun onCreateAnimateView() = container

    protected fun setTitle(@StringRes strResId: Int) {
        listContainer.setTitle(strResId)
    }

    /**
     * Returns the same view so callers can keep a reference to it.
     */
    protected fun addMenuCustomOption(customView: View): View {
        listContainer.addCustomItem(customView)
        return customView
    }

    /**
     * Resolves descResId to text, or to an empty string when it is -1, and delegates to the
     * CharSequence overload.
     */
    fun addMenuIconOption(@DrawableRes iconResId: Int = -1,
                          @StringRes descResId: Int = -1,
                          @ColorRes colorResId: Int = -1,
                          onClickListener: View.OnClickListener): BottomMenuIconItemView {
        val desc = if (descResId != -1) descResId.str(context) else ""
        return addMenuIconOption(iconResId, desc, colorResId, onClickListener)
    }

    /**
     * Each call inflates a new icon item, applies the icon, text and colour, and passes it to
     * listContainer.addIconItem. The returned view lets callers adjust it further.
     */
    fun addMenuIconOption(@DrawableRes iconResId: Int = -1,
                          desc: CharSequence = "",
                          @ColorRes colorResId: Int = -1,
                          onClickListener: View.OnClickListener): BottomMenuIconItemView {
        val itemBinding = ItemBottomMenuIconBinding.inflate(inflater)
        itemBinding.root.setIcon(iconResId)
        itemBinding.root.setIconDesc(desc)
        itemBinding.root.setDescColor(colorResId)
        listContainer.addIconItem(itemBinding.root)
        itemBinding.root.setOnClickListener(onClickListener)
        return itemBinding.root
    }

    /**
     * Gives a text-only row whose click does nothing. Like the CharSequence variant, it ends in
     * the full six-argument overload.
     */
    fun addMenuListOption(@StringRes descResId: Int = -1): BottomMenuListItemView {
        return addMenuListOption(-1, -1, descResId, -1, false) { }
    }

    fun addMenuListOption(desc: CharSequence = ""): BottomMenuListItemView {
        return addMenuListOption(-1, -1, desc, -1, false) { }
    }

    fun addMenuListOption(@StringRes descResId: Int = -1,
                          onClickListener: (BottomMenuListItemView) -> Unit): BottomMenuListItemView {
        return addMenuListOption(-1, -1, descResId, -1, false, onClickListener)
    }

    /**
     * Turns descResId into text (an empty string for -1) and forwards every other argument
     * unchanged.
     */
    fun addMenuListOption(@DrawableRes iconResId: Int = -1,
                          @ColorRes iconTintResId: Int = -1,
                          @StringRes descResId: Int = -1,
                          @ColorRes colorResId: Int = -1,
                          longDivider: Boolean = false,
                          onClickListener: (BottomMenuListItemView) -> Unit): BottomMenuListItemView {
        val desc = if (descResId != -1) descResId.str(context) else ""
        return addMenuListOption(iconResId, iconTintResId, desc, colorResId, longDivider, onClickListener)
    }

    fun addMenuListOption(@DrawableRes iconResId: Int = -1,
                          @ColorRes iconTintResId: Int = -1,
                          desc: CharSequence = "",
                          @ColorRes colorResId: Int = -1,
                          longDivider: Boolean = false,
                          onClickListener: (BottomMenuListItemView) -> Unit): BottomMenuListItemView {
        val itemBinding = ItemBottomMenuListBinding.inflate(inflater)
        // -1 in any resource argument skips that setter and keeps the layout's default; so does 0 (no
        // resource) for the colours.
        if (iconResId != -1) itemBinding.root.iconResId = iconResId
        if (iconTintResId > 0) itemBinding.root.iconTint = ContextCompat.getColorStateList(context, iconTintResId)
        itemBinding.root.text = desc
        if (colorResId > 0) {
            itemBinding.root.defaultTextColorId = colorResId
        }
        // A long divider has its left margin set to 0, so it starts at the row's left edge. If the
        // divider's params are not ConstraintLayout params, nothing changes.
        if(longDivider) {
            (itemBinding.divider.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.leftMargin = 0
            }
        }
        listContainer.addListItem(itemBinding.root)
        // The listener sits on the item root, which is a BottomMenuListItemView, so the cast holds
        // and the callback receives the tapped row.
        itemBinding.root.setOnClickListener {
            onClickListener(it as BottomMenuListItemView)
        }

        return itemBinding.root
    }

    // Dismisses the popup once the screen orientation changes.
    private inner class ConfigurationChangeView @JvmOverloads constructor(
        context: Context
    ) : FrameLayout(context) {
        private var orientation = context.resources.configuration.orientation
        override fun onConfigurationChanged(newConfig: Configuration) {
            super.onConfigurationChanged(newConfig)
            // The orientation starts from the current configuration. If none was recorded, a change
            // only records it; otherwise a change whose orientation differs from the recorded one
            // dismisses.
            if (orientation == 0) {
                orientation = newConfig.orientation
            } else if (newConfig.orientation != orientation) {
                // dismiss(false) closes the popup at once, without the slide-out.
                dismiss(false)
            }
        }
    }
}
