/*
 * Picks a result's throwable, or the supplied default when it carries none.
 */
package com.zalvono.sylibx.beestation.push.data.extension

import com.zalvono.sylibx.synowebapi.data.result.WebApiResult

fun WebApiResult<*>.toThrowableOrDefault(
    default: Throwable = IllegalStateException("Web API failed without a reason.")
): Throwable {
    return throwable ?: default
}
