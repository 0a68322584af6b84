package com.zalvono.dscam.viewmodels

/**
 * Each action maps the current State to the State that replaces it.
 */
interface BaseAction<State> {
    /**
     * Reduce the current state, return the new state.
     */
    fun reduce(currentState: State): State
}
