/*
 * Shows a two-option popup for picking a stream quality profile, high or balanced, with the
 * current profile marked. Each option's id is its CamProfile ordinal. The selection callback turns
 * the chosen id back into a profile through CamProfile.get before passing it to onSelect.
 */
package com.zalvono.bee.cam.ui.floatingplayer

import android.content.Context
import android.view.View
import com.zalvono.bee.cam.ui.component.popupmenu.BasePopupMenu
import com.zalvono.svslib.core.define.CamDefine.CamProfile

class StreamPopupMenu(
    context: Context,
    anchor: View,
    defaultSelected: CamProfile,
    highQualityText: String,
    balancedText: String,
    onSelect: (CamProfile) -> Unit
) {
    private val section: BasePopupMenu.Section
    private val popup: BasePopupMenu

    init {
        section = BasePopupMenu.Section(
            options = listOf(
                BasePopupMenu.Option(
                    id = CamProfile.CAM_PROFILE_TYPE_HIGH.ordinal,
                    text = highQualityText,
                ),
                BasePopupMenu.Option(
                    id = CamProfile.CAM_PROFILE_TYPE_MEDIAN.ordinal,
                    text = balancedText,
                ),
            ),
            selectedId = defaultSelected.ordinal,
            showSelectionIcon = true,
        )
        popup = BasePopupMenu(
            context = context,
            anchor = anchor,
            data = listOf(section),
            onItemSelected = { _, option ->
                onSelect(CamProfile.get(option.id))
            }
        )
    }

    fun show() {
        popup.show()
    }
}
