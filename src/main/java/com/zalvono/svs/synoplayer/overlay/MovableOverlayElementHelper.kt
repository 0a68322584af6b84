/*
 * Keeps the move-status listeners, the optional can-move veto and an isMoving flag that a
 * MovableOverlayElement can delegate its members to.
 */
package com.zalvono.svs.synoplayer.overlay

class MovableOverlayElementHelper {
    private val onMoveStatusChangedListeners = mutableListOf<((status: MovableOverlayElement.MoveStatus) -> Unit)>()
    private var canMoveListener: ((dx: Float, dy: Float) -> Boolean)? = null
    var isMoving: Boolean = false
        set(value) {
            if (field == value) {
                return
            }

            field = value
            notifyMove(if (isMoving) MovableOverlayElement.MoveStatus.START else MovableOverlayElement.MoveStatus.END)
        }

    fun addOnMoveStatusChangedListener(l: ((status: MovableOverlayElement.MoveStatus) -> Unit)) {
        onMoveStatusChangedListeners.add(l)
    }

    fun removeOnMoveStatusChangedListener(l: ((status: MovableOverlayElement.MoveStatus) -> Unit)) {
        // Removes one matching lambda by equality, so pass the same instance that was given to
        // add.
        onMoveStatusChangedListeners.remove(l)
    }

    fun setCanMoveListener(l: ((dx: Float, dy: Float) -> Boolean)?) {
        canMoveListener = l
    }

    fun clearOnMoveStatusChangedListener() {
        onMoveStatusChangedListeners.clear()
    }

    fun notifyMove(status: MovableOverlayElement.MoveStatus) {
        // Listeners run in the order they were added.
        this.onMoveStatusChangedListeners.forEach {
            it(status)
        }
    }

    fun canMove(dx: Float, dy: Float): Boolean {
        // With no veto set the move is allowed; only an explicit false from the veto blocks it.
        return !(canMoveListener != null && canMoveListener?.invoke(dx, dy) == false)
    }
}
