package com.zalvono.sylibx.login.codeauth

/** The noise keys of a code (web) sign-in: the same data as a bee station's sign-in keeps. */
typealias NoiseData = com.zalvono.sylibx.beestation.auth.util.noise.NoiseData
