/*
 * Runs an already initialized Cipher over a byte array in 2048-byte pieces and builds random
 * strings from a character template.
 */
package com.zalvono.sylibx.synowebapi.encrypt

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import javax.crypto.Cipher
import kotlin.random.Random

private const val STRING_TEMPLATE = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ~!@#\\$%^&*()_+-/"
private const val CRYPT_SEGMENT_SIZE = 2048


internal fun Cipher.cryptByPart(sourceBytes : ByteArray) : ByteArray {
    val byteArrayInputStream: ByteArrayInputStream = ByteArrayInputStream(sourceBytes)
    val cipherOutputStream = ByteArrayOutputStream()

    val buff = ByteArray(CRYPT_SEGMENT_SIZE)
    var cnt: Int

    // An empty source reads -1 at once, so only doFinal produces output.
    while (byteArrayInputStream.read(buff).also { cnt = it } != -1) {
        val ret = this.update(buff, 0, cnt)
        // update can return null when too little input has built up to complete a new block;
        // doFinal then flushes the rest, including padding.
        ret?.let { cipherOutputStream.write(it) }
    }

    val finalRet = this.doFinal()
    finalRet?.let { cipherOutputStream.write(it) }

    return cipherOutputStream.toByteArray()
}

/**
 * Each character is drawn with SecureRandom; size 0 gives an empty string, and an empty template
 * throws.
 */
fun Random.randomString(size : Int, template : String = STRING_TEMPLATE) : String {
    var returnString = ""
    val secureRandom = SecureRandom()
    repeat(size) {
        returnString += template[secureRandom.nextInt(template.length)]
    }
    return returnString
}
