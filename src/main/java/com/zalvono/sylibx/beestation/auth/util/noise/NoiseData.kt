/*
 * Holds base64 key material and an optional id for a Noise session.
 */
package com.zalvono.sylibx.beestation.auth.util.noise

data class NoiseData(
    val pk: String,
    val sk: String,
    val rs: String,
    val did: String? = null
)
