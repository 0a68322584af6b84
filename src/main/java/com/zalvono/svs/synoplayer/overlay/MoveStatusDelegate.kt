package com.zalvono.svs.synoplayer.overlay

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Backs an element's isMoving with its MovableOverlayElementHelper, whose setter notifies START
 * and END.
 */
class MoveStatusDelegate(private val helper: MovableOverlayElementHelper) : ReadWriteProperty<Any?, Boolean> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = helper.isMoving

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        helper.isMoving = value
    }
}
