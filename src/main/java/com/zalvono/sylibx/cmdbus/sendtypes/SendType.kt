/*
 * Sealed set of dispatch modes, each fixing a filterOutSelf flag at construction. Pick instead
 * tests each ProviderInfo with a predicate supplied by the caller. The companion getters expose
 * the singleton modes as static members for Java callers.
 */
package com.zalvono.sylibx.cmdbus.sendtypes

import android.content.pm.ProviderInfo

sealed class SendType private constructor(
    val filterOutSelf: Boolean
) {

    object All : SendType(true)
    object AllApps : SendType(false)

    object One : SendType(true)
    object RandomOne : SendType(true)

    object OneUntilSuccess : SendType(true)
    object RandomOneUntilSuccess : SendType(true)

    class Pick(private val picker: (ProviderInfo) -> Boolean) : SendType(false) {
        fun accept(info: ProviderInfo): Boolean = picker(info)
    }

    /**
     * True only for OneUntilSuccess and RandomOneUntilSuccess. Every other mode, including any
     * Pick, returns false.
     */
    fun isUntilSuccess() = this in setOf(OneUntilSuccess, RandomOneUntilSuccess)

    companion object {
        @JvmStatic
        val one get() = One

        @JvmStatic
        val oneUntilSuccess get() = OneUntilSuccess

        @JvmStatic
        val randomOne get() = RandomOne

        @JvmStatic
        val randomOneUntilSuccess get() = RandomOneUntilSuccess

        @JvmStatic
        val all get() = All

        @JvmStatic
        val allApps get() = AllApps
    }
}
