/*
 * Content-type selector that ignores its argument and always returns null.
 */
package com.zalvono.sylibx.beestation.settings.ui.user

internal val UserItemsNullKey: (key: Any?) -> Any? = { null }
