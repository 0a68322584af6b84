/*
 * Holds a public and a private key as raw bytes.
 */
package com.zalvono.dscam.utils.encryption

data class KeyPair(
    val publicKey: ByteArray,
    val privateKey: ByteArray
) {
    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any object of a different runtime class, including subclasses.
        if (javaClass != other?.javaClass) return false

        other as KeyPair

        if (!publicKey.contentEquals(other.publicKey)) return false
        if (!privateKey.contentEquals(other.privateKey)) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both content hashes with the multiplier 31, so swapping the two keys generally
        // gives a different hash.
        var result = publicKey.contentHashCode()
        result = 31 * result + privateKey.contentHashCode()
        return result
    }
}
