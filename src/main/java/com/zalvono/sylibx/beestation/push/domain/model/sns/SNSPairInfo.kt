/*
 * Reduces a pairing response to the set of event categories it lists, treating a missing list as
 * empty, so isPaired is a plain membership check.
 */
package com.zalvono.sylibx.beestation.push.domain.model.sns

import com.zalvono.sylibx.beestation.push.data.remote.model.sns.SNSPairInfoModel

data class SNSPairInfo(
    private val eventCategories: Set<String>,
) {
    fun isPaired(eventCategory: String): Boolean {
        return eventCategories.contains(eventCategory)
    }
}

fun SNSPairInfoModel.toSNSPairInfo(): SNSPairInfo {
    val eventCategories = eventCategories?.toSet() ?: emptySet()
    return SNSPairInfo(
        eventCategories = eventCategories,
    )
}
