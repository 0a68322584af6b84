/*
 * Marker exception that DScamLoginHelper handles by retrying login without hole punching.
 */
package com.zalvono.dscam.helper

class LongHolePunchingException : Exception()
