package com.zalvono.dscam.viewmodels

/**
 * The interface of data store.
 */
interface BaseState
