/*
 * Thrown by WebApiResult when a successful response has no body.
 */
package com.zalvono.sylibx.synowebapi.data.exception

class EmptyDataVoException : RuntimeException("No data vo is found")
