/*
 * Adds a password to a camera's id parameters. On every read the getter copies super.pairs and
 * appends whatever getPasswordParam returns.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.dsmwebapi.EncryptVo
import com.zalvono.svslib.core.util.SVSApiParam

open class SVSCamSavePasswordParam(
    camId: Int,
    private val newPassword: String?,
    private val encryptInfo: EncryptVo?
) : SVSCamSaveSimpleIdParam(camId) {

    companion object {
        private const val PASSWORD = "password"
    }

    override val pairs: ArrayList<Pair<String, String>> get() {
        return ArrayList(super.pairs).apply {
            addAll(getPasswordParam() ?: listOf())
        }
    }

    /**
     * Returns null, so nothing is appended, unless both newPassword and encryptInfo are non-null.
     * The password pair is only handed to SynoUtils.encryptParams, and this reruns on each read of
     * pairs.
     */
    private fun getPasswordParam(): List<Pair<String, String>>? {
        return newPassword?.let { newPassword ->
            encryptInfo?.let {
                val param = listOf(SVSApiParam(PASSWORD, newPassword))
                SynoUtils.encryptParams(param, it)
            }
        }
    }
}
