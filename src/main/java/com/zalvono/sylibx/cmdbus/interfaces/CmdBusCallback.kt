package com.zalvono.sylibx.cmdbus.interfaces

import android.os.Bundle

/**
 * The Callback for CmdBusMsg.
 */
fun interface CmdBusCallback {
    /**
     * Receives the result after the CmdBus transaction ends.
     */
    fun onResult(parameter: Parameter)

    companion object {
        // A null lambda gives a null callback, not one that does nothing.
        fun new(lambda: ((Parameter) -> Unit)?): CmdBusCallback? {
            return if (lambda == null) {
                null
            } else {
                // Adapts the plain Kotlin function to the fun interface.
                CmdBusCallback {
                    lambda(it)
                }
            }
        }
    }

    /**
     * CmdBusCallback's parameter for returning the result of CmdBusMsg.
     * @param isMainThread Whether is in main thread.
     * @param name The CmdBus name.
     * @param action Target action.
     * @param data The data.
     * @param throwable The cause, if there is any error occur.
     */
    class Parameter(
        val isMainThread: Boolean,
        val name: String,
        val action: String,
        val data: Bundle?,
        val throwable: Throwable?
    )
}
