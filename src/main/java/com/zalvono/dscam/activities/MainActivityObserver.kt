/*
 * Adapts a plain one-argument function into a lifecycle Observer, forwarding every changed value
 * to it and exposing it as the function delegate.
 */
package com.zalvono.dscam.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class MainActivityObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    // Any adapter-backed observer wrapping the same function counts as equal.
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    /**
     * Hashes the wrapped function, so observers that compare equal also hash alike.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
