package com.zalvono.sylibx.beestation.settings.ui.user

/**
 * Turns an item key selector into an index-based key, or null when no selector is given.
 */
internal fun createKeyFactory(
    key: ((item: Any?) -> Any)?,
    items: List<Any?>
): ((index: Int) -> Any)? = key?.let { keyOf -> { index: Int -> keyOf(items[index]) } }
