/*
 * Maps a list index to the key computed for that item.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

class UserItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
