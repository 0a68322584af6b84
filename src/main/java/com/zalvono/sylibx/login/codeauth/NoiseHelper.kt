package com.zalvono.sylibx.login.codeauth

/** The noise handshakes of the code sign-in and session resume: the bee station's helper. */
internal typealias NoiseHelper = com.zalvono.sylibx.beestation.auth.util.noise.NoiseHelper
