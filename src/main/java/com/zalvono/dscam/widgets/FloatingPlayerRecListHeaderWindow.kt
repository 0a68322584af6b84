/*
 * A popup offering two timeline playback modes, all recordings or events only. The option equal to
 * the mode given at construction starts checked. Picking an option checks only that one, closes
 * the popup and, only if it differs from the initial mode, sets the floating player's playMode and
 * notifies the listener.
 */
package com.zalvono.dscam.widgets

import android.app.Activity
import com.zalvono.dscam.R
import com.zalvono.dscam.models.FloatingPlayerManager
import com.zalvono.dscam.timeline.TimelineController
import com.zalvono.dscam.timeline.TimelineController.PlayMode.PLAY_ACTION_ONLY
import com.zalvono.dscam.timeline.TimelineController.PlayMode.PLAY_REC
import com.zalvono.dscam.views.BottomMenuListItemView

class FloatingPlayerRecListHeaderWindow(context: Activity, val mode: TimelineController.PlayMode) : BaseAnimaPopupWindow(context) {

    /**
     * Holds both items so a selection can uncheck the others.
     */
    private val optionList = ArrayList<BottomMenuListItemView>()

    init {
        addMenuListOption(R.string.str_singleview_play_recordings) {
            optionList.forEach { it.isChecked = false }
            it.isChecked = true
            dismiss()
            // mode is the construction-time value, so picking the already-active option only
            // closes the popup.
            if (mode != PLAY_REC) {
                FloatingPlayerManager.floatingPlayer?.also { player ->
                    player.playMode = PLAY_REC
                }
                onModeChangedListener?.onModeChanged(PLAY_REC)
            }
        }.also {
            optionList.add(it)
            if (mode == PLAY_REC)
                it.isChecked = true
        }

        addMenuListOption(R.string.str_singleview_play_events_only) {
            optionList.forEach { it.isChecked = false }
            it.isChecked = true
            dismiss()
            if (mode != PLAY_ACTION_ONLY) {
                FloatingPlayerManager.floatingPlayer?.also { player ->
                    player.playMode = PLAY_ACTION_ONLY
                }
                onModeChangedListener?.onModeChanged(PLAY_ACTION_ONLY)
            }
        }.also {
            optionList.add(it)
            if (mode == PLAY_ACTION_ONLY)
                it.isChecked = true
        }
    }

    /**
     * Set after construction; when null, a mode change only updates the player.
     */
    var onModeChangedListener: OnModeChangedListener? = null

    interface OnModeChangedListener {
        fun onModeChanged(mode: TimelineController.PlayMode)
    }
}
