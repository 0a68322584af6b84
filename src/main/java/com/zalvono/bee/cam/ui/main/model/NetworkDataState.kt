package com.zalvono.bee.cam.ui.main.model

/**
 * State of a value fetched over the network.
 */
sealed interface NetworkDataState<out T> {
    data object Empty : NetworkDataState<Nothing>
    data object Loading : NetworkDataState<Nothing>
    data class Error(val exception: Throwable) : NetworkDataState<Nothing>
    data class Ready<T>(val data: T) : NetworkDataState<T>
}
