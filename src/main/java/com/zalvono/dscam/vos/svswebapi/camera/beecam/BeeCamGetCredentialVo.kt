/*
 * Models a response whose data object carries one encrypted credential string, read from the JSON
 * key encrypted_credential.
 */
package com.zalvono.dscam.vos.svswebapi.camera.beecam

import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.vos.BasicVo

class BeeCamGetCredentialVo(val data: CredentialVo) : BasicVo() {

    data class CredentialVo(
        @SerializedName("encrypted_credential")
        val encryptedCredential: String
    )
}
