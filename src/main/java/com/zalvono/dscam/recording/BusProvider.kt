package com.zalvono.dscam.recording

import com.squareup.otto.Bus

/**
 * The app-wide event bus that models post their changes to and that controllers subscribe on.
 */
object BusProvider {
    private val bus = Bus()

    @JvmStatic
    fun getInstance(): Bus = bus

    fun post(event: Any?) = bus.post(event)

    fun register(subscriber: Any?) = bus.register(subscriber)

    fun unregister(subscriber: Any?) = bus.unregister(subscriber)
}
