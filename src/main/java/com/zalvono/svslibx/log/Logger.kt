/*
 * Logger binds a category and a set of identifiers so callers only supply the message. Each level
 * method makes a new LogMessageBuilder seeded with the identifiers, runs the caller's lambda on
 * it, and passes the built string and throwable to the matching SLog method.
 */
package com.zalvono.svslibx.log

class Logger(private val category: SLogCategory, private vararg val identifiers: String) {

    /**
     * SLog.a logs at ERROR level. When no throwable is given, it supplies an exception so a call
     * stack is still recorded.
     */
    fun a(throwable: Throwable? = null, message: LogMessageBuilder.() -> Unit) {
        SLog.a(category, LogMessageBuilder(*identifiers).apply { message() }.build(), throwable)
    }

    fun e(throwable: Throwable? = null, message: LogMessageBuilder.() -> Unit) {
        SLog.e(category, LogMessageBuilder(*identifiers).apply { message() }.build(), throwable)
    }

    fun i(throwable: Throwable? = null, message: LogMessageBuilder.() -> Unit) {
        SLog.i(category, LogMessageBuilder(*identifiers).apply { message() }.build(), throwable)
    }

    fun d(throwable: Throwable? = null, message: LogMessageBuilder.() -> Unit) {
        SLog.d(category, LogMessageBuilder(*identifiers).apply { message() }.build(), throwable)
    }

    fun v(throwable: Throwable? = null, message: LogMessageBuilder.() -> Unit) {
        SLog.v(category, LogMessageBuilder(*identifiers).apply { message() }.build(), throwable)
    }
}
