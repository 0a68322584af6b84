/*
 * Builds the request parameters for fetching a camera credential: the camera id plus a public key
 * sent as PEM text. The pairs getter rebuilds the list, and re-encodes the key, on every read.
 */
package com.zalvono.dscam.webapi.param.camera.beecam

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam
import java.util.Base64

open class BeeCamGetCredentialParam(
    private val camId: Int,
    private val publicKey: ByteArray
) : ApiParam() {

    companion object {
        private const val CAMERA_ID = "camera_id"
        private const val PUBLIC_KEY = "public_key"
    }

    override val pairs: ArrayList<Pair<String, String>>
        get() = arrayListOf(
            SVSApiParam(CAMERA_ID, camId),
            SVSApiParam(PUBLIC_KEY, getPublicKey())
        )

    // PEM-encodes the key, wrapping the Base64 body at 64 characters per line
    private fun getPublicKey() = StringBuilder().apply {
        append("-----BEGIN PUBLIC KEY-----\n")
        // Chunks are joined by newlines with none after the last one. For example, a 294-byte key
        // gives 392 Base64 characters, which makes six full lines and a final line of 8.
        Base64.getEncoder().encodeToString(publicKey).chunked(64).joinTo(this, "\n")
        append("\n-----END PUBLIC KEY-----\n")
    }.toString()
}
