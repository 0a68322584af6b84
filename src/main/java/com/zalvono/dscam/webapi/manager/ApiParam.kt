/*
 * Serves as the base for request parameter holders: a subclass supplies the pairs list and fills
 * it through appendParam, which turns each non-null member into a key/value pair built by
 * SVSApiParam. Values pass through an optional transform first, so a member can be reshaped before
 * the type check.
 */
package com.zalvono.dscam.webapi.manager

import com.zalvono.svslib.core.util.SVSApiParam
import java.security.InvalidParameterException
import kotlin.Pair

abstract class ApiParam {
    abstract val pairs: ArrayList<Pair<String, String>>

    /**
     * Writes into pairs, so call it only after the subclass has initialised that property.
     */
    protected fun <Type> appendParam(member: Type?, key: String, transform: (Type) -> Any? = { it }) {
        appendParam(pairs, member, key, transform)
    }

    // Null members are skipped; other values must transform into a supported primitive or String.
    protected fun <Type> appendParam(
        target: ArrayList<Pair<String, String>>,
        member: Type?,
        key: String,
        transform: (Type) -> Any? = { it }
    ) {
        // Example: a Boolean member true under "enable" adds one pair, a null member adds nothing,
        // but a transform that returns null or a List falls to the else branch and throws.
        member?.let { value: Type ->
            val transformed = transform(value)
            when (transformed) {
                is String -> target.add(SVSApiParam(key, transformed))
                is Boolean -> target.add(SVSApiParam(key, transformed))
                is Int -> target.add(SVSApiParam(key, transformed))
                is Long -> target.add(SVSApiParam(key, transformed))
                is Float -> target.add(SVSApiParam(key, transformed))
                is Double -> target.add(SVSApiParam(key, transformed))
                else -> throw InvalidParameterException("Failed to append param: $transformed at $key")
            }
        }
    }
}
