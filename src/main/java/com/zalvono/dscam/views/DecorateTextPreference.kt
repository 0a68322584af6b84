/*
 * A preference whose layout has start, end and extra end icons, and whose title can be passed
 * through decorateFunction before it is shown, while realText keeps the undecorated title. Both
 * setTitle overloads record realText and then show either the decorated or the plain title.
 * Assigning decorateFunction reapplies it to the stored title. Icon ids and tints are read only in
 * onBindViewHolder, so changes to them appear on the next bind.
 */
package com.zalvono.dscam.views

import android.content.Context
import android.content.res.ColorStateList

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.preference.PreferenceViewHolder

import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.PreferenceStartEndIconLayoutBinding
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.preference.base.SVSPreference

open class DecorateTextPreference(context: Context) : SVSPreference(context) {
    init {
        layoutResource = R.layout.preference_start_end_icon_layout
    }

    var startIconId: Int = EMPTY_IMAGE_ID
    var startIconColorStateList: ColorStateList? = null
    var endIconId: Int = EMPTY_IMAGE_ID
    var endIconColorStateList: ColorStateList? = null
    var endExtraIconId: Int = EMPTY_IMAGE_ID
    var endExtraIconColorStateList: ColorStateList? = null

    /**
     * This is the undecorated title, and it stays empty until a title is set or decorateFunction
     * is assigned.
     */
    var realText: CharSequence = ""
        private set

    var decorateFunction: ((CharSequence) -> CharSequence)? = null
        set(value) {
            field = value
            // While realText is still empty, the title that the base preference currently holds is
            // used instead.
            if (realText.isEmpty()) {
                realText = title ?: ""
            }
            // Reassigning the title runs the overridden setTitle, which applies the new function,
            // and a null function shows the plain text again.
            title = realText
        }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val binding = PreferenceStartEndIconLayoutBinding.bind(holder.itemView)
        binding.startIcon.apply {
            setImageResource(startIconId)
            imageTintList = startIconColorStateList
            // Each icon is hidden whenever its id equals EMPTY_IMAGE_ID.
            isGone = startIconId == EMPTY_IMAGE_ID
        }
        binding.endIcon.apply {
            setImageResource(endIconId)
            imageTintList = endIconColorStateList
            isGone = endIconId == EMPTY_IMAGE_ID
        }
        binding.endExtraIcon.apply {
            setImageResource(endExtraIconId)
            imageTintList = endExtraIconColorStateList
            isVisible = endExtraIconId != EMPTY_IMAGE_ID
        }
    }

    override fun setTitle(title: CharSequence?) {
        // A null title is ignored, and both realText and the shown title stay as they were.
        if (title == null) return
        realText = title
        decorateFunction?.also {
            super.setTitle(it(title))
        } ?: kotlin.run {
            super.setTitle(title)
        }
    }

    override fun setTitle(titleResId: Int) {
        // The base call first resolves the resource to its string. When a decorateFunction is
        // present, the decorated string then replaces it.
        super.setTitle(titleResId)
        realText = titleResId.str(context)
        decorateFunction?.also {
            super.setTitle(it(realText))
        } ?: kotlin.run {
            super.setTitle(titleResId)
        }
    }

    companion object {
        const val EMPTY_IMAGE_ID: Int = 0
    }
}
