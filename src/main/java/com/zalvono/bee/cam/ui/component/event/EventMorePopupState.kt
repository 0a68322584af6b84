/*
 * Holds the visibility flag and action dispatch for the event popup menu. Each action method
 * forwards to its callback and then calls dismiss, so the menu closes after any choice and
 * onDismiss runs once per action. Row visibility comes from which optional callbacks are non-null.
 */
package com.zalvono.bee.cam.ui.component.event

import androidx.annotation.StringRes
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.zalvono.bee.cam.R

class EventMorePopupState(
    private val isFavorite: Boolean,
    private val onGoToTimelineClick: (() -> Unit)?,
    private val onShareClick: () -> Unit,
    private val onDownloadClick: () -> Unit,
    private val onFavoriteClick: ((Boolean) -> Unit)?,
    private val onDeleteClick: (() -> Unit)?,
    private val onDismiss: () -> Unit
) {
    /**
     * Backed by Compose state, so readers recompose when show or dismiss flips it. Only this class
     * can change it.
     */
    var isVisible: Boolean by mutableStateOf(false)
        private set

    fun show() {
        isVisible = true
    }

    fun dismiss() {
        isVisible = false
        onDismiss()
    }

    fun goToTimeline() {
        onGoToTimelineClick?.invoke()
        dismiss()
    }

    fun share() {
        onShareClick()
        dismiss()
    }

    fun download() {
        onDownloadClick()
        dismiss()
    }

    fun favorite() {
        // Passes the favorite flag as it was before the click, for example true when the event is
        // already collected, and leaves the toggle to the callback.
        onFavoriteClick?.invoke(isFavorite)
        dismiss()
    }

    fun delete() {
        onDeleteClick?.invoke()
        dismiss()
    }

    @StringRes
    fun getFavoriteTextResId(): Int {
        return if (isFavorite) {
            R.string.str_uncollect
        } else {
            R.string.str_collect
        }
    }

    val isGoToTimelineItemVisible: Boolean
        get() = onGoToTimelineClick != null
    val isFavoriteItemVisible: Boolean
        get() = onFavoriteClick != null
    /**
     * Delete is offered only for non-favorite events that also have a delete callback.
     */
    val isDeleteItemVisible: Boolean
        get() = !isFavorite && onDeleteClick != null
}
