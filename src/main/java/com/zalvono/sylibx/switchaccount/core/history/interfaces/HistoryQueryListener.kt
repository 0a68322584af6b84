package com.zalvono.sylibx.switchaccount.core.history.interfaces

/**
 * Told when the sign-in histories of the sibling apps were gathered.
 */
interface HistoryQueryListener {
    fun onHistoryQueryComplete()
}
