/*
 * Provides a property delegate that computes its value on first read and keeps it until it is
 * overwritten or reset, and lets callers reach the delegate behind a property reference in order
 * to reset it.
 */
package com.zalvono.svslib.core.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField

/**
 * Be used as mutable lazy-initialized delegate.
 *
 * Can be retrieved and reset
 */
class MutableLazy<V>(private val initialValueProvider: () -> V) : ReadWriteProperty<Any, V> {

    private var innerValue: V? = null
    /**
     * Kept apart from innerValue so that a provider returning null is cached rather than run
     * again.
     */
    private var isInitialized = false

    override fun getValue(thisRef: Any, property: KProperty<*>): V {
        return if (isInitialized) {
            innerValue
        } else {
            initialValueProvider().also {
                innerValue = it
                isInitialized = true
            }
        } as V
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: V) {
        innerValue = value
        isInitialized = true
    }

    fun reset() {
        isInitialized = false
        innerValue = null
    }

    /**
     * Works only for property references with no receiver; any other reference, or a different
     * delegate type, gives null.
     */
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun retrieve(property: KProperty<*>): MutableLazy<*>? = ((property as? KProperty0<*>)?.apply { isAccessible = true }?.getDelegate() as? MutableLazy<*>)
    }
}
