package com.zalvono.svs.synoplayer.overlay

import android.graphics.Canvas
import android.view.MotionEvent

/**
 * A group of overlays.
 *
 * This class should be extended. Add child to [children] to add child overlays to the group.
 */
abstract class OverlayGroup : OverlayElement() {
    /**
     * Children of a group may themselves be groups, so focus, layer, touch and draw calls recurse
     * down the tree.
     */
    abstract val children: ArrayList<out OverlayElement>

    override var layer: OverlayLayer?
        get() = super.layer
        set(value) {
            super.layer = value
            // Every child gets the same layer as the group, so children convert positions with the
            // group's layer size.
            children.forEach { it.layer = value }
        }

    /**
     * Move this group to top layer.
     * All the children will be notified, focus status will be change to focused.
     */
    override fun onFocus(focusElement: OverlayElement) {
        // Children are marked focused before the base focus handling runs.
        children.forEach { it.isFocus = true }
        super.onFocus(focusElement)
    }

    /**
     * This group's focus status depends on children focus status.
     */
    override fun onFocusChange(focusElement: OverlayElement?) {
        children.forEach {
            it.onFocusChange(focusElement)
        }
        // Only direct children count, so a focused grandchild leaves this group unfocused.
        isFocus = children.contains(focusElement)
    }

    /**
     * Passing touch event to child first, then handle it based on itself and return true if
     * hit.
     */
    override fun dispatchTouch(event: MotionEvent): Boolean {
        if (this is MovableOverlayElement && isMoving)
            // While the group itself moves, its children never see the event.
            return onTouch(event) // event is locked while this group is moving
        if (isFocus) {
            // moving children get the event before the others
            for (child in children.filter { it is MovableOverlayElement && it.isMoving }) {
                // Dispatch stops at the first child that handles the event.
                if (child.dispatchTouch(event)) {
                    return true
                }
            }
            for (child in children.filterNot { it is MovableOverlayElement && it.isMoving }) {
                if (child.dispatchTouch(event)) {
                    return true
                }
            }
        }
        // An unfocused group skips its children entirely and only checks its own hit area.
        return if (isFocusable && isSelfHit(event)) onTouch(event) else false
    }

    /**
     * Check if any of the view in the group is hit.
     */
    override fun isHit(event: MotionEvent): Boolean {
        // Unlike dispatchTouch, children are checked even when the group is unfocused.
        for (child in children) {
            if (child.isHit(event)) {
                return true
            }
        }
        return isSelfHit(event)
    }

    /**
     * Add a condition to check if the group itself is hit. By default, it is false.
     */
    protected open fun isSelfHit(event: MotionEvent) = false

    override fun onDraw(canvas: Canvas) {
        for (child in children) {
            child.dispatchDraw(canvas)
        }
    }
}
