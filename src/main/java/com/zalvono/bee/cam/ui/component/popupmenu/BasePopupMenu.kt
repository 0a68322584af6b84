package com.zalvono.bee.cam.ui.component.popupmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.zalvono.bee.cam.R

/**
 * All option rows are built once, at construction. Clicking a selectable option writes the choice
 * back into its Section, so the caller's Section objects are changed.
 */
class BasePopupMenu(
    context: Context,
    private val anchor: View,
    private val data: List<Section>,
    private val menuVerticalPadding: Boolean = true,
    private val onItemSelected: (sectionIndex: Int, Option) -> Unit,
) {

    private val inflater = LayoutInflater.from(context)
    private val rootView: View = inflater.inflate(R.layout.bc_popup_menu, null)
    private val popupWindow = PopupWindow(
        rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
    ).apply {
        // The window is created focusable and outside-touchable, so a touch outside the menu
        // dismisses it.
        isOutsideTouchable = true
        setBackgroundDrawable(null) // Optional
    }
    private var elevationMargin = 0

    // Margin reserved around the popup content for the elevation shadow
    private fun setUpElevationMargin() {
        // EVALUATION_MARGIN is in dp. Example: at density 3, 12 dp becomes 36 px.
        elevationMargin = (EVALUATION_MARGIN * rootView.resources.displayMetrics.density).toInt()
    }

    private fun setupMenuPadding() {
        if (!menuVerticalPadding) {
            // Remove vertical padding if needed
            rootView.setPadding(rootView.paddingLeft, 0, rootView.paddingRight, 0)
        }
    }

    private fun setupSections() {
        val container = rootView.findViewById<LinearLayout>(R.id.container)
        container.removeAllViews()

        data.forEachIndexed { sectionIndex, section ->
            section.options.forEach { option ->
                val optionView =
                    inflater.inflate(R.layout.bc_popup_menu_item, container, false)
                val optionText = optionView.findViewById<TextView>(R.id.option_text)
                val checkIcon = optionView.findViewById<ImageView>(R.id.check_icon)
                val spacer = optionView.findViewById<View>(R.id.spacer)

                optionText.text = option.text

                // The spacer is GONE only when icons are hidden. Otherwise the icon is at least
                // INVISIBLE, which keeps its width so the text of every row lines up.
                if (!section.showSelectionIcon) {
                    checkIcon.visibility = View.GONE
                    spacer.visibility = View.GONE
                } else {
                    if (section.isSelectable) {
                        checkIcon.visibility =
                            if (option.id == section.selectedId) View.VISIBLE
                            else View.INVISIBLE
                    } else {
                        // Under isSelectable == false,
                        // to reserve space without changing any layout behavior,
                        // the spacer must not be GONE, and use INVISIBLE
                        checkIcon.visibility = View.INVISIBLE
                    }
                }

                optionView.setOnClickListener {
                    if (section.isSelectable) {
                        // The selection is stored before the callback runs, so the callback
                        // already sees the new selectedId in the section.
                        section.selectedId = option.id
                        onItemSelected(sectionIndex, option)
                        // Refresh the selected state
                        refreshSection(container, sectionIndex)
                        dismiss()
                    } else {
                        onItemSelected(sectionIndex, option)
                        dismiss()
                    }
                }

                container.addView(optionView)
            }

            // Add a divider after each section except the last
            if (sectionIndex < data.lastIndex) {
                val divider =
                    inflater.inflate(R.layout.bc_popup_menu_divider, container, false)
                container.addView(divider)
            }
        }
    }

    /**
     * This relies on the child order from setupSections: each section's rows, then one divider
     * after every section except the last. Example: sections of 3 and 2 options put section 2 at
     * child 3+1+2+1 = 7.
     */
    private fun refreshSection(container: LinearLayout, sectionIndex: Int) {
        val section = data[sectionIndex]
        if (!section.isSelectable) return

        // Calculate offset: sum of all previous sections' options + dividers
        var offset = 0
        for (i in 0 until sectionIndex) {
            offset += data[i].options.size
            offset += 1 // divider after each section
        }

        for (optionIndex in section.options.indices) {
            val optionView = container.getChildAt(offset + optionIndex)
            val checkIcon = optionView.findViewById<ImageView>(R.id.check_icon)
            checkIcon.visibility =
                if (section.options[optionIndex].id == section.selectedId) View.VISIBLE
                else View.INVISIBLE
        }
    }

    private val anchorLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (!anchor.isShown) dismiss()
    }

    private fun setupAnchorAutoDismiss() {
        // The listener stays registered while the menu is shown, so the menu closes whenever a
        // later layout pass finds the anchor hidden.
        popupWindow.setOnDismissListener {
            anchor.viewTreeObserver.removeOnGlobalLayoutListener(anchorLayoutListener)
        }
    }

    init {
        setUpElevationMargin()
        setupMenuPadding()
        setupSections()
        setupAnchorAutoDismiss()
    }

    fun show() {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val buttonX = location[0]
        val buttonY = location[1]
        val screenWidth = anchor.resources.displayMetrics.widthPixels
        val screenHeight = anchor.resources.displayMetrics.heightPixels

        // Measure popup content size
        popupWindow.contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // The measured size includes the shadow margin on both sides, so this leaves the visible
        // card. Example: measured 300 px minus 2×36 gives 228.
        val popupWidth = popupWindow.contentView.measuredWidth - elevationMargin * 2
        val popupHeight = popupWindow.contentView.measuredHeight - elevationMargin * 2

        val availableSpaceBelow = screenHeight - (buttonY + anchor.height)
        val availableSpaceRight = screenWidth - (buttonX + anchor.width)

        val offsetY =
            when {
                // The negative margin shifts the window so the visible card, not the shadow, lines
                // up with the anchor.
                availableSpaceBelow >= popupHeight -> {
                    // Enough space below, show it below the anchor~
                    -elevationMargin
                }

                buttonY >= popupHeight -> {
                    // No space below but enough above, then show it above the anchor~
                    -popupHeight - anchor.height - elevationMargin
                }

                // Last, show it below the anchor~
                else -> -elevationMargin
            }

        // not considering any other anchor flag like START or CENTER
        val offsetX =
            when {
                availableSpaceRight >= popupWidth -> {
                    // Enough space to show on the right of the anchor~
                    -elevationMargin
                }

                buttonX >= popupWidth -> {
                    // No space at right but enough at left, then show it on the left edge of the anchor~
                    elevationMargin
                }

                // Last, no horizontal offset
                else -> 0
            }

        anchor.viewTreeObserver.removeOnGlobalLayoutListener(anchorLayoutListener)
        anchor.viewTreeObserver.addOnGlobalLayoutListener(anchorLayoutListener)
        popupWindow.showAsDropDown(anchor, offsetX, offsetY)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    /**
     * A null selectedId means no row shows the check icon.
     */
    data class Section(
        val options: List<Option>,
        var selectedId: Int? = null,
        val showSelectionIcon: Boolean = true,
        val isSelectable: Boolean = true,
    )

    data class Option(val id: Int, val text: String)

    companion object {
        const val EVALUATION_MARGIN = 12
    }
}
