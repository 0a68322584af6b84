/*
 * A key function that returns null for every item it receives.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

object UserItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
