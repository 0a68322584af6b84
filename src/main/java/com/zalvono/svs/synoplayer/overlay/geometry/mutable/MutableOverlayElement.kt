/*
 * Contract for registering, removing and firing no-argument change listeners.
 */
package com.zalvono.svs.synoplayer.overlay.geometry.mutable

interface MutableOverlayElement {
    fun addOnChangedListener(l: () -> Unit)
    fun removeOnChangedListener(l: () -> Unit)
    fun clearOnChangedListener()
    fun notifyChanged()
}
