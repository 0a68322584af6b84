/*
 * Builds a popup menu for a recording item whose share, download and delete entries appear only
 * when their flags allow. The init block turns the flags into options, wraps them in a single
 * section and hands that to BasePopupMenu. The selection callback maps the chosen option id back
 * to one listener method.
 */
package com.zalvono.bee.cam.ui.floatingplayer

import android.content.Context
import android.view.View
import com.zalvono.bee.cam.R
import com.zalvono.bee.cam.ui.component.popupmenu.BasePopupMenu

class RecItemMorePopupMenu(
    context: Context,
    anchor: View,
    enableDownloadAndShare: Boolean,
    enableDelete: Boolean,
    private val listener: OnItemClickListener
) {
    private val section: BasePopupMenu.Section
    private val popup: BasePopupMenu

    init {
        // With both flags false the list is empty, so the section has no options.
        val options = buildList {
            if (enableDownloadAndShare) {
                add(BasePopupMenu.Option(SHARE_ID, context.getString(R.string.str_share)))
                add(BasePopupMenu.Option(DOWNLOAD_ID, context.getString(R.string.str_download)))
            }
            if (enableDelete) {
                add(BasePopupMenu.Option(DELETE_ID, context.getString(R.string.str_delete)))
            }
        }
        section = BasePopupMenu.Section(
            options = options,
        )
        popup = BasePopupMenu(
            context = context,
            anchor = anchor,
            data = listOf(section),
            onItemSelected = { _, option ->
                when (option.id) {
                    SHARE_ID -> listener.onShareClick()
                    DOWNLOAD_ID -> listener.onDownloadClick()
                    DELETE_ID -> listener.onDeleteClick()
                }
            }
        )
    }

    fun show() {
        popup.show()
    }

    interface OnItemClickListener {
        fun onDownloadClick()
        fun onShareClick()
        fun onDeleteClick()
    }

    companion object {
        /**
         * These ids only need to differ from one another, since the when block matches on them.
         */
        private const val SHARE_ID = 0
        private const val DOWNLOAD_ID = 1
        private const val DELETE_ID = 2
    }
}
