/*
 * Pairs a progress percentage with a status text, starting at zero.
 */
package com.zalvono.sylibx.beestation.settings.domain.model

data class BSSProgress(
    val percentage: Int = 0,
    val status: String = "",
)
