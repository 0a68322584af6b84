/*
 * Keeps an ordered list of overlay layers and mirrors it as this frame's child views, so the last
 * entry is drawn on top. Add, remove and apply calls change the list and then call refresh to
 * rebuild the views. A focus notification moves the focused layer to the end of both orders, tells
 * every other layer about the new focus element, then calls the listener.
 */
package com.zalvono.svs.synoplayer.overlay

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SynoPlayerOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private val layerList = ArrayList<OverlayLayer>()
    var onFocusChangeListener: ((OverlayElement) -> Unit)? = null

    fun addOverlay(element: OverlayElement) {
        layerList.add(OverlayLayer(element, context))
        refresh()
    }

    fun removeOverlay(element: OverlayElement?) {
        // Acts only when the element already has a layer, which is found through the element
        // rather than by searching the list.
        element?.layer?.let {
            removeView(it)
            layerList.remove(it)
            refresh()
        }
    }

    fun applyOverlay(element: OverlayElement) {
        clearOverlay()
        layerList.add(OverlayLayer(element, context))
        refresh()
    }

    fun applyOverlay(elementList: List<OverlayElement>) {
        clearOverlay()
        elementList.forEach {
            layerList.add(OverlayLayer(it, context))
        }
        refresh()
    }

    fun clearOverlay() {
        layerList.clear()
        removeAllViews()
    }

    fun notifyFocus(focusLayer: OverlayLayer, element: OverlayElement) {
        moveToTop(focusLayer)
        layerList.forEach {
            if (it != focusLayer) {
                it.onFocusChange(element)
            }
        }
        onFocusChangeListener?.invoke(element)
    }

    fun refresh() {
        removeAllViews()
        var focusLayer: OverlayLayer? = null
        layerList.forEach {
            if (it.isFocus) {
                focusLayer = it
            }
            it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            addView(it)
        }
        // If several layers report focus, only the last one in list order is lifted to the top.
        focusLayer?.let { moveToTop(it) }
    }

    private fun moveToTop(layer: OverlayLayer) {
        layerList.remove(layer)
        layerList.add(layer)
        removeView(layer)
        addView(layer)
    }
}
