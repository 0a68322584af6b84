package com.zalvono.bee.cam.ui.eventlist.model

/**
 * LOAD: first time loading
 * REFRESH: refresh all events
 * LOAD_MORE: load more events
 * FILTER: filter events
 */
enum class LoadingType {
    LOAD, REFRESH, LOAD_MORE, FILTER;

    /**
     * Only LOAD_MORE counts as not refreshing.
     */
    fun isRefreshing(): Boolean {
        return this == LOAD || this == REFRESH || this == FILTER
    }
}
