/*
 * Shows one tip card inside the bottom sheet popup. Subclasses override the resource ids, and
 * showPopupWindow builds the card from them just before showing. An id left at -1 keeps the
 * layout's own value; the title is made visible only when titleResId is set.
 */
package com.zalvono.dscam.widgets

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ItemTipsBinding
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

abstract class BaseTipWindow(context: SVSBaseActivity) : TagName, BaseAnimaPopupWindow(context) {
    var onShowListener: (() -> Unit)? = null
    @StringRes
    open val titleResId = -1
    @DrawableRes
    open val imageResId = -1
    @StringRes
    open val messageResId = -1
    @StringRes
    open val confirmButtonResId = R.string.got_it

    /**
     * Runs onShowListener, if one is set, from the base popup's showing hook.
     */
    override fun onShowing() {
        onShowListener?.invoke()
    }

    /**
     * Each call inflates and appends a new tip card, then the base class shows the popup. The
     * confirm button dismisses it.
     */
    override fun showPopupWindow() {
        val tipView = ItemTipsBinding.inflate(context.layoutInflater)
        addMenuCustomOption(tipView.root)
        tipView.confirmButton.setOnClickListener { dismiss() }
        if (titleResId != -1) {
            tipView.title.visibility = View.VISIBLE
            tipView.title.setText(titleResId)
        }
        if (imageResId != -1) {
            tipView.image.setImageResource(imageResId)
        }
        if (messageResId != -1) {
            tipView.message.setText(messageResId)
        }
        if (confirmButtonResId != -1) {
            tipView.confirmButton.setText(confirmButtonResId)
        }
        super.showPopupWindow()
    }
}
