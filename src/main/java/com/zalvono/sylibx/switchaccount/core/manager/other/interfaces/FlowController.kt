package com.zalvono.sylibx.switchaccount.core.manager.other.interfaces

/**
 * Handed to a step that runs before a removal: it calls proceed to go on or cancel to stop.
 */
interface FlowController {
    fun proceed()

    fun cancel()
}
