package com.zalvono.sylibx.login.throwable

/** The kept sign-in (noise keys) was revoked on the server. */
class LoginRevokedException : Exception("Login is revoked")
