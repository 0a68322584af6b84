package com.zalvono.dscam.views

/**
 * Takes a Long and ignores it, so invoking it has no effect.
 */
class UpdateMDIconListener() : (Long) -> Unit {
    override fun invoke(p1: Long) {
        // no-op
    }
}
