/*
 * Base for the converters, giving each instance its own lazily built default Gson.
 */
package com.zalvono.sylibx.beestation.push.data.local.converter

import com.google.gson.Gson
import com.google.gson.GsonBuilder

open class GsonConverter {
    protected val gson: Gson by lazy {
        GsonBuilder().create()
    }
}
