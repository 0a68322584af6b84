/*
 * Takes a time in milliseconds and ignores it.
 */
package com.zalvono.dscam.views

class UpdateMDIconListener() : (Long) -> Unit {
    override fun invoke(timeMs: Long) {
        // no-op
    }
}
