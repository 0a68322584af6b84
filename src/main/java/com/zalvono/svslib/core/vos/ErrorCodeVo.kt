/*
 * Holds the numeric code of a response's optional error field.
 */
package com.zalvono.svslib.core.vos

data class ErrorCodeVo(
    val code: Int
)
