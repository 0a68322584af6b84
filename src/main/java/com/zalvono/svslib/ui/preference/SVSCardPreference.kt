/*
 * Shows a card whose rows come from dataPairs, each pair inflated as a title and content row
 * inside dataContainer, plus an edit button with a configurable label and click listener. The view
 * binding exists only after onBindViewHolder. Until then the property setters just store their
 * values and reach the views through safe calls. onBindViewHolder reapplies the label, listener
 * and rows from the stored fields, and setting dataPairs or editButtonText after binding updates
 * the views at once.
 */
package com.zalvono.svslib.ui.preference

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.preference.PreferenceViewHolder
import androidx.preference.R
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.databinding.WidgetSvsCardPreferenceBinding
import com.zalvono.svslib.ui.databinding.WidgetSvsCardPreferenceContentBinding
import com.zalvono.svslib.ui.preference.base.SVSPreference

/**
 * Info card preference. provide way to add description text list and an edit button.
 */
class SVSCardPreference @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = R.attr.preferenceStyle,
    defStyle: Int = 0
) : SVSPreference(context, attrs, defStyleAttr, defStyle) {

    /**
     * Null until the first onBindViewHolder and replaced on each rebind, so every view access goes
     * through it with a safe call.
     */
    private var binding: WidgetSvsCardPreferenceBinding? = null

    var onEditButtonClickListener: View.OnClickListener? = null
        /**
         * Setting a listener automatically makes the edit button visible
         */
        set(value) {
            // The listener is attached here when already bound, and again in updateCardSections,
            // which runs on bind or when dataPairs is set.
            binding?.editButton?.visibility = View.VISIBLE
            binding?.editButton?.setOnClickListener(value)
            field = value
        }

    /**
     * Defaults to a string resource and is overridden by the editButtonText XML attribute when
     * initAttributes finds one.
     */
    var editButtonText = com.zalvono.sylib.core.R.string.settings.str(context)
        set(value) {
            field = value
            updateHeader()
        }


    /**
     * Each pair becomes one row; an empty list leaves the data container empty.
     */
    var dataPairs = emptyList<Pair<String, String>>()
        set(value) {
            field = value
            updateCardSections()
        }

    init {
        layoutResource = com.zalvono.svslib.ui.R.layout.widget_svs_card_preference

        initAttributes()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        binding = WidgetSvsCardPreferenceBinding.bind(holder.itemView)
        updateHeader()
        updateCardSections()
    }

    private fun updateHeader() {
        binding?.editButton?.apply {
            text = editButtonText
        }
    }

    private fun updateCardSections() {
        binding?.let {
            it.editButton.setOnClickListener(onEditButtonClickListener)

            // Clearing first keeps rows from piling up, since this runs on every bind and on every
            // dataPairs change.
            it.dataContainer.removeAllViews()

            dataPairs.forEach { pair ->
                WidgetSvsCardPreferenceContentBinding.inflate(
                    LayoutInflater.from(context),
                    it.dataContainer,
                    true
                ).apply {
                    // For the pair ("Size", "10 GB") the row shows "Size:" as the title and "10
                    // GB" as the content.
                    sectionTitle.text = "${pair.first}:"
                    sectionContent.text = pair.second
                }
            }
        }
    }

    @SuppressLint("CustomViewStyleable")
    private fun initAttributes() {
        // Runs from init while binding is still null, so the editButtonText setter stores the
        // value and its updateHeader call does nothing yet.
        context.obtainStyledAttributes(attrs, com.zalvono.svslib.ui.R.styleable.SVSCardPreference).apply {
            editButtonText =
                getString(com.zalvono.svslib.ui.R.styleable.SVSCardPreference_editButtonText) ?: editButtonText
        }.recycle()
    }

}
