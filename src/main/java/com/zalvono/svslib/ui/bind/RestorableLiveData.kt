/*
 * Keeps a baseline value beside a LiveData's current value and tracks whether the two differ.
 * setValue and postValue recompute the dirty flag. List values are copied into an ObserveArrayList
 * whose mutations also recompute it. apply() makes the current value the new baseline and
 * restore() reverts to it. The dirty flag reaches observers through a separate LiveData.
 */
package com.zalvono.svslib.ui.bind

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class RestorableLiveData<T>(origin: T) : MutableLiveData<T>(origin) {
    /**
     * Publishes the dirty flag to observers; it starts false.
     */
    private val isDirtyMutableLiveData = MutableLiveData<Boolean>(false)

    /**
     * Setting origin directly does not recompute isDirty; only value changes, list edits and
     * apply() do.
     */
    var origin: T = origin

    var isDirty: Boolean = false
        /**
         * Posting means observers see the flag later on the main thread, and several posts before
         * dispatch collapse to the last one.
         */
        private set(value) {
            field = value
            isDirtyMutableLiveData.postValue(value)
        }

    private val isCurrentDirty: Boolean
        get() {
            // Lists are compared element by element; other values are compared with equals.
            return when (val current = this.value) {
                is List<*> -> !isListEqual(current, origin as List<*>)
                else -> origin != value
            }
        }

    fun restore() {
        when (val restore = origin) {
            is List<*> -> value = ArrayList(restore) as T
            else -> value = restore
        }
    }

    fun apply() {
        // Copying a list here stops later in-place edits to the live list from changing the new
        // baseline.
        origin = when (val current = value) {
            is List<*> -> ArrayList(current) as T
            else -> value as T
        }
        isDirty = false
    }

    fun observeDirtyForever(observer: Observer<Boolean>) {
        isDirtyMutableLiveData.observeForever(observer)
    }

    fun observeDirty(owner: LifecycleOwner, observer: Observer<Boolean>) {
        isDirtyMutableLiveData.observe(owner, observer)
    }

    override fun setValue(value: T?) {
        when (value) {
            is List<*> -> {
                // For example, with origin [1, 2], setting a new list [1, 2] clears the flag,
                // while [2, 1] sets it.
                isDirty = !isListEqual(origin as List<*>, value)
                // A wrapped copy is stored, not the caller's list, so later edits to the caller's
                // list are not tracked.
                super.setValue(value.createObserveArrayList() as T)
            }
            else -> {
                isDirty = origin != value
                super.setValue(value)
            }
        }
    }

    override fun postValue(value: T) {
        when (value) {
            is List<*> -> {
                super.postValue(value.createObserveArrayList() as T)
                // The dirty flag is computed at once from the given value, while the wrapped copy
                // reaches observers later.
                isDirty = !isListEqual(origin as List<*>, value)
            }
            else -> {
                super.postValue(value)
                isDirty = origin != value
            }
        }
    }

    // Wraps the list so that in-place modifications refresh the dirty state
    private fun List<*>.createObserveArrayList(): ObserveArrayList<Any?> {
        return ObserveArrayList<Any?>(this).apply {
            // In-place edits recompute the dirty flag but do not notify value observers, since no
            // setValue runs.
            onChangeListener = this@RestorableLiveData::updateDirty
        }
    }

    private fun updateDirty() {
        isDirty = isCurrentDirty
    }

    /**
     * Sizes are checked first, then pairs by index; for example, [1, 2] against [1, 3] gives
     * false.
     */
    private fun isListEqual(a: List<*>, b: List<*>): Boolean =
        a.size == b.size && a.foldIndexed(true) { index, result, data ->
            result && data == b[index]
        }

    /**
     * The listener runs after each overridden mutator, even when the call changed nothing, such as
     * removing an absent element.
     */
    private class ObserveArrayList<T> : ArrayList<T> {

        constructor() : super()

        constructor(c: Collection<T>) : super(c)

        constructor(initialCapacity: Int) : super(initialCapacity)

        var onChangeListener: (() -> Unit)? = null

        override fun add(element: T): Boolean {
            return super.add(element).also { onChangeListener?.invoke() }
        }

        override fun add(index: Int, element: T) {
            super.add(index, element).also { onChangeListener?.invoke() }
        }

        override fun addAll(elements: Collection<T>): Boolean {
            return super.addAll(elements).also { onChangeListener?.invoke() }
        }

        override fun addAll(index: Int, elements: Collection<T>): Boolean {
            return super.addAll(index, elements).also { onChangeListener?.invoke() }
        }

        override fun remove(element: T): Boolean {
            return super.remove(element).also { onChangeListener?.invoke() }
        }

        override fun removeAt(index: Int): T {
            return super.removeAt(index).also { onChangeListener?.invoke() }
        }

        override fun removeAll(elements: Collection<T>): Boolean {
            return super.removeAll(elements).also { onChangeListener?.invoke() }
        }

        override fun retainAll(elements: Collection<T>): Boolean {
            return super.retainAll(elements).also { onChangeListener?.invoke() }
        }

        override fun clear() {
            super.clear().also { onChangeListener?.invoke() }
        }

        override val size: Int
            get() = super.size
    }
}
