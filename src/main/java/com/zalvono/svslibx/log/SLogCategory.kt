/*
 * getName supplies the Napier tag and the bracketed category in each file line.
 */
package com.zalvono.svslibx.log

interface SLogCategory {
    fun getName(): String
}
