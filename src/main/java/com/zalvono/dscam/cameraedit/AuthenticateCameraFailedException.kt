/*
 * An IllegalStateException with a fixed message, raised when authenticating a camera by package
 * fails.
 */
package com.zalvono.dscam.cameraedit

internal class AuthenticateCameraFailedException : IllegalStateException("authenticate camera by package fail")
