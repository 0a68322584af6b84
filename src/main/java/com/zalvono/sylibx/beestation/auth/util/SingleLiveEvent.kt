package com.zalvono.sylibx.beestation.auth.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A lifecycle-aware observable that sends only new updates after subscription, used for events like
 * navigation and Snackbar messages.
 *
 *
 *
 * This avoids a common problem with events: on configuration change (like rotation) an update
 * can be emitted if the observer is active. This LiveData only calls the observable if there's an
 * explicit call to setValue() or call().
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Copy-on-write lets setValue iterate while observers are added or removed.
     */
    private val observers: MutableSet<ObserverWrapper<T>> = CopyOnWriteArraySet()


    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = ObserverWrapper(observer)
        observers.add(wrapper)
        super.observe(owner, wrapper)
    }

    override fun removeObservers(owner: LifecycleOwner) {
        observers.clear()
        super.removeObservers(owner)
    }

    override fun removeObserver(observer: Observer<in T>) {
        for (wrapper in observers) {
            if (wrapper === observer || wrapper.wraps(observer)) {
                observers.remove(wrapper)
                super.removeObserver(wrapper)
            }
        }
        super.removeObserver(observer)
    }

    @MainThread
    override fun setValue(t: T?) {
        // Every wrapper is marked pending first, so each observer gets this value at most once.
        for (observer in observers) {
            observer.newValue()
        }
        super.setValue(t)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @Suppress("unused")
    @MainThread
    fun call() {
        // Observers receive null.
        value = null
    }

    private class ObserverWrapper<T>(private val observer: Observer<in T>) : Observer<T> {
        private val pending = AtomicBoolean(false)

        fun newValue() {
            pending.set(true)
        }

        fun wraps(other: Observer<*>): Boolean = observer === other

        override fun onChanged(t: T) {
            // The flag is cleared on delivery, so a value re-sent on resubscription or
            // configuration change is dropped.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }
}
