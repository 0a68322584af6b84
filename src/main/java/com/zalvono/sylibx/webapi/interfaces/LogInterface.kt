package com.zalvono.sylibx.webapi.interfaces

/**
 * A class that logs under its own simple name.
 */
interface LogInterface {
    val TAG: String
        get() = javaClass.simpleName
}
