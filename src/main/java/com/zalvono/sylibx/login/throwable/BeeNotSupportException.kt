package com.zalvono.sylibx.login.throwable

/** The server is a bee station, which this app does not sign in to. */
class BeeNotSupportException : Exception("BeeStation is not supported")
