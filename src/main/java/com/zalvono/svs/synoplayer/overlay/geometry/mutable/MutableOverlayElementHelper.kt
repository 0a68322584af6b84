/*
 * Keeps change listeners in registration order and calls each one in that order on notifyChanged.
 * Duplicates are kept and called each time, and remove drops only the first match.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable

class MutableOverlayElementHelper {
    private val onChangedListeners = ArrayList<() -> Unit>()

    fun addOnChangedListener(l: () -> Unit) {
        onChangedListeners.add(l)
    }

    fun removeOnChangedListener(l: () -> Unit) {
        onChangedListeners.remove(l)
    }

    fun clearOnChangedListener() {
        onChangedListeners.clear()
    }

    fun notifyChanged() {
        onChangedListeners.forEach {
            it()
        }
    }
}
