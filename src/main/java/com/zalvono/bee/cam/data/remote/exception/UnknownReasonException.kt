package com.zalvono.bee.cam.data.remote.exception

/**
 * Mimic the behavior of missing WebAPI error object
 * if WebAPI get error without error object and reason,
 * this exception represents that error
 */
class UnknownReasonException : IllegalStateException("Web API failed without a reason.")
