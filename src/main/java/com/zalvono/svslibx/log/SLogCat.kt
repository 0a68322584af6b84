/*
 * These are the built-in categories, and each reports its enum constant name.
 */
package com.zalvono.svslibx.log

enum class SLogCat : SLogCategory {
    LifeCycle,
    Action,
    Api,
    ApiResponse
    ;
    override fun getName(): String {
        return name
    }
}
