/*
 * Exposes a loading flag backed by a MutableStateFlow, so setting isLoading updates its
 * collectors.
 */
package com.zalvono.svslib.ui.bind

import kotlinx.coroutines.flow.MutableStateFlow

interface LoadingViewModelInterface {
    val isLoadingState: MutableStateFlow<Boolean>

    var isLoading: Boolean
        get() = isLoadingState.value
        set(value) {
            isLoadingState.tryEmit(value)
        }
}
