/*
 * Base class for items on an overlay layer that draw themselves and handle their own focus and
 * touch gestures. Callers pass drawing through dispatchDraw and touches through dispatchTouch. A
 * hit, or a move already in progress, sends the event to a lazily built OverlayGestureDetector,
 * whose callbacks map to onPress, onClick, onDoubleClick and the movable drag hooks. Focus climbs
 * the parent chain to the root, which reports it to the layer. Changing visibility or focus asks
 * the layer to redraw.
 */
package com.zalvono.svs.synoplayer.overlay

import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.Common

abstract class OverlayElement(): TagName, Cloneable {
    open var layer: OverlayLayer? = null
        set(value) {
            field = value

            if (this.isFocus) {
                this.onFocus(this)
            } else {
                this.onCancelFocus()
            }
        }
    open var isVisible: Boolean = true
        set(value) {
            field = value

            refresh()
        }
        get
    open var isFocus: Boolean = false
        set(value) {
            // Unchanged values return early, so onFocus, onCancelFocus and refresh run only on
            // real transitions, and the upward chain in onFocus stops at an ancestor that is
            // already focused.
            if (field == value) {
                return
            }

            field = value

            when (field) {
                true -> this.onFocus(this)
                else -> this.onCancelFocus()
            }

            refresh()
        }
    open var isFocusable: Boolean = false
    var parent: OverlayElement? = null
    /**
     * Common.dpToPixel turns 12 dp into pixels when the element is created; subclasses may
     * override it.
     */
    open val touchBuffer: Int = Common.dpToPixel(12f)
    /**
     * Follows parent links upward; an element with no parent is its own root.
     */
    val root: OverlayElement
        get() {
            var rootElement = this
            var parentElement = rootElement.parent
            while (parentElement != null) {
                rootElement = parentElement
                parentElement = rootElement.parent
            }

            return rootElement
        }
    /**
     * Throws if no layer is set, so the gesture detector below can only be built once the element
     * is on a layer.
     */
    val context: Context get() = this.layer!!.context
    /**
     * Built on the first touch and kept afterwards, holding the layer context from that moment.
     */
    private val gestureDetector by lazy {
        val element = this
        OverlayGestureDetector(this.context, this).apply {
            this.onPressListener = { e: MotionEvent -> this@OverlayElement.onPress(e) }
            this.onReleaseListener = { e: MotionEvent -> this@OverlayElement.onRelease(e) }
            this.onClickListener = { e: MotionEvent -> this@OverlayElement.onClick(e) }
            this.onDoubleClickListener = { e: MotionEvent -> this@OverlayElement.onDoubleClick(e) }
            // A drag starts only on a focused movable element. If it is refused, the detector asks
            // again on each later scroll, so focus gained mid-gesture can still start a drag.
            this.onDragStartListener = {
                var isMoving = false
                if (this@OverlayElement.isFocus) {
                    if (this@OverlayElement is MovableOverlayElement) {
                        isMoving = this@OverlayElement.onMoveStart(it)
                    }
                }

                isMoving
            }
            this.onDragListener = { dx: Float, dy: Float ->
                var isMoving = false
                if (this@OverlayElement is MovableOverlayElement) {
                    // A vetoed step is swallowed: onMove is skipped but the drag stays active.
                    isMoving = if (this@OverlayElement.canMove(dx, dy)) {
                        this@OverlayElement.onMove(dx, dy)
                    } else {
                        true
                    }

                }

                isMoving
            }
            this.onDragEndListener = {
                var isMoving = false
                if (this@OverlayElement is MovableOverlayElement) {
                    isMoving = this@OverlayElement.onMoveEnd()
                }

                isMoving
            }
        }
    }

    public abstract override fun clone(): OverlayElement

    open fun dispatchDraw(canvas: Canvas) {
        if (this.isVisible) {
            this.onDraw(canvas)
        }
    }

    protected open fun onDraw(canvas: Canvas) {

    }

    /**
     * Focus bubbles up because setting parent.isFocus calls the parent's onFocus with itself, so
     * the layer receives the root, not focusElement. Example: child C in group G; C.isFocus = true
     * sets G.isFocus = true, and G, having no parent, calls layer.onFocus(G).
     */
    open fun onFocus(focusElement: OverlayElement) {
        if (parent != null) {
            parent!!.isFocus = true
        } else {
            val element = this
            layer?.onFocus(focusElement)
        }
    }

    open fun onCancelFocus() {

    }

    /**
     * Every element other than the newly focused one drops its focus; a null argument clears focus
     * on the receiver.
     */
    open fun onFocusChange(focusElement: OverlayElement?) {
        val element = this
        if (element != focusElement) {
            this.isFocus = false
        }
    }

    open fun isHit(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Non-focusable elements ignore touches. An element that is moving keeps getting events even
     * outside its hit area, so its drag can finish.
     */
    open fun dispatchTouch(e: MotionEvent): Boolean {
        if (!this.isFocusable) {
            return false
        }

        val element = this
        if (element is MovableOverlayElement) {
            if (element.isMoving) {
                return this.onTouch(e)
            }
        }

        if (this.isHit(e)) {
            return this.onTouch(e)
        }

        return false
    }

    /**
     * Always reports the event as consumed, whatever the detector does with it.
     */
    fun onTouch(e: MotionEvent): Boolean {
        this.gestureDetector.onTouchEvent(e)

        return true
    }

    open fun onPress(e: MotionEvent): Boolean {
        return false
    }

    open fun onRelease(e: MotionEvent): Boolean {
        return false
    }

    open fun onClick(e: MotionEvent): Boolean {
        // A click focuses a focusable element, and that focus then bubbles up through onFocus.
        if (this.isFocusable) {
            this.isFocus = true

            return true
        }

        return false
    }

    open fun onDoubleClick(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Returns null when no layer is attached, and then nothing is redrawn.
     */
    open fun refresh(): Unit? {
        return this.layer?.invalidate()
    }
}
