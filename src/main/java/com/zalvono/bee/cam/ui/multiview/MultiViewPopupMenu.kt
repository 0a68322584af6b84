/*
 * Builds a two-section popup. The first section is a layout choice whose option ids are the
 * players per page (1, 2 or 4), with the current layout marked. The second section is a separate
 * reorder entry. Clicks are routed by section index rather than by option id.
 */
package com.zalvono.bee.cam.ui.multiview

import android.content.Context
import android.view.View
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.popupmenu.BasePopupMenu

class MultiViewPopupMenu(
    context: Context,
    anchor: View,
    selectedLayout: Int,
    private val listener: OnItemClickListener
) {

    companion object {
        /**
         * The value 7 lies outside the layout ids 1, 2 and 4. Routing uses the section index, so
         * this id is never compared anywhere in this class.
         */
        private const val REORDER_ID = 7
    }

    interface OnItemClickListener {
        fun onLayoutSelected(playerPerPage: Int)
        fun onReorderClicked()
    }

    private val sections: List<BasePopupMenu.Section>

    private val popup: BasePopupMenu

    init {
        val options = arrayOf(
            BasePopupMenu.Option(1, context.getString(R.string.camera_layout_1x1)),
            BasePopupMenu.Option(2, context.getString(R.string.camera_layout_1x2)),
            BasePopupMenu.Option(4, context.getString(R.string.camera_layout_2x2)),
        )
        // Section order matters: index 0 must stay the layout section and index 1 the reorder
        // section, to match the click routing below.
        sections = listOf(
            BasePopupMenu.Section(
                options = options.asList(),
                selectedId = selectedLayout,
                showSelectionIcon = true
            ),
            BasePopupMenu.Section(
                options = listOf(
                    BasePopupMenu.Option(
                        REORDER_ID,
                        context.getString(R.string.str_edit_camera_order)
                    )
                ),
                showSelectionIcon = false
            )
        )
        // The section index tells which menu part was clicked
        popup = BasePopupMenu(
            context,
            anchor,
            sections
        ) { sectionNum, option ->
            when (sectionNum) {
                // The option id doubles as the player count, so tapping the 2x2 option passes 4.
                0 -> this.listener.onLayoutSelected(option.id)
                1 -> this.listener.onReorderClicked()
            }
        }
    }

    fun show() {
        popup.show()
    }
}
