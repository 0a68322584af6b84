package com.zalvono.sylibx.beestation.auth.util.noise

import com.southernstorm.noise.protocol.DHState

/**
 * The key pair of a Noise handshake as byte arrays (DHState only copies keys into a buffer).
 */
val DHState.publicKey: ByteArray get() = ByteArray(publicKeyLength).also { getPublicKey(it, 0) }

val DHState.privateKey: ByteArray get() = ByteArray(privateKeyLength).also { getPrivateKey(it, 0) }
