/*
 * Sets the contract for overlay elements that can be dragged, with listeners told START, MOVING
 * and END. onMoveStart and onMoveEnd only flip isMoving, so START and END come from whatever the
 * isMoving setter does, as in MovableOverlayElementHelper. onMove emits MOVING itself.
 */
package com.zalvono.svs.synoplayer.overlay

import android.view.MotionEvent
import com.zalvono.svslib.core.define.TagName

interface MovableOverlayElement : TagName {
    enum class MoveStatus { START, MOVING, END }

    fun addOnMoveStatusChangedListener(l: ((status: MoveStatus) -> Unit))
    fun removeOnMoveStatusChangedListener(l: ((status: MoveStatus) -> Unit))
    fun setCanMoveListener(l: ((dx: Float, dy: Float) -> Boolean)?)
    fun clearOnMoveStatusChangedListener()
    fun notifyMove(status: MoveStatus)
    /**
     * The default allows every move. OverlayElement asks this before each onMove; a refused move
     * is skipped but still counts as handled.
     */
    fun canMove(dx: Float, dy: Float): Boolean = true
    fun onMoveStart(e: MotionEvent): Boolean {
        this.isMoving = true
        return true
    }
    fun onMove(dx: Float, dy: Float): Boolean {
        this.notifyMove(MoveStatus.MOVING)
        return true
    }
    fun onMoveEnd(): Boolean {
        this.isMoving = false
        return true
    }
    var isMoving: Boolean
}
