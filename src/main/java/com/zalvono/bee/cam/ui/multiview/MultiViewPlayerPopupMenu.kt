/*
 * Builds a one-section popup menu for a single player, with a view entry, a settings or info
 * entry, and optional enable and disable entries, then forwards taps to OnItemClickListener. Each
 * option carries a fixed integer id, and the click lambda maps that id back to a listener call, so
 * the id constants must stay distinct. The popup is built once in init, and show only displays it.
 */
package com.zalvono.bee.cam.ui.multiview

import android.content.Context
import android.view.View
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.popupmenu.BasePopupMenu

class MultiViewPlayerPopupMenu(
    context: Context,
    anchor: View,
    isAdmin: Boolean,
    enable: Boolean,
    disable: Boolean,
    private val listener: OnItemClickListener
) {
    interface OnItemClickListener {
        fun onViewCameraClicked()
        fun onCamSettingClicked()
        fun onEnableClicked(enable: Boolean)
    }

    companion object {
        private const val VIEW_CAMERA_ID = 0
        private const val CAM_SETTING_ID = 1
        private const val ENABLE_ID = 2
        private const val DISABLE_ID = 3
    }

    private val section: BasePopupMenu.Section

    private val popup: BasePopupMenu

    init {
        val options = buildList {
            add(BasePopupMenu.Option(VIEW_CAMERA_ID, context.getString(R.string.str_view_camera)))
            // Admins see the settings label and others see the info label, but both entries share
            // CAM_SETTING_ID and call onCamSettingClicked.
            add(
                BasePopupMenu.Option(
                    CAM_SETTING_ID,
                    context.getString(
                        if (isAdmin)
                            R.string.menu_camera_settings
                        else
                            R.string.str_camera_info
                    )
                )
            )
            // enable and disable are independent: passing both as true adds both entries, and
            // passing both as false leaves just the two fixed options.
            if (enable)
                add(BasePopupMenu.Option(ENABLE_ID, context.getString(R.string.str_enable)))
            if (disable)
                add(BasePopupMenu.Option(DISABLE_ID, context.getString(R.string.str_disable)))
        }
        section = BasePopupMenu.Section(options, showSelectionIcon = false)
        val sections = listOf(section)
        // The first two options are always added, so the size is at least 2 and this evaluates to
        // true in every case.
        val menuVerticalPadding = section.options.size > 1
        // This local listener shadows the property of the same name, so the property is reached
        // through this.listener. The position argument is ignored, and routing uses only
        // option.id.
        val listener: (Int, BasePopupMenu.Option) -> Unit = { _, option ->
            when (option.id) {
                VIEW_CAMERA_ID -> this.listener.onViewCameraClicked()
                CAM_SETTING_ID -> this.listener.onCamSettingClicked()
                ENABLE_ID -> this.listener.onEnableClicked(true)
                DISABLE_ID -> this.listener.onEnableClicked(false)
            }
        }
        popup = BasePopupMenu(
            context,
            anchor,
            sections,
            menuVerticalPadding,
            listener
        )
    }

    fun show() {
        popup.show()
    }
}
