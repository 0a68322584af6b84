/*
 * Extends the parent's id parameters with a userName entry. The getter copies super.pairs on each
 * access, so the parent's list is left unchanged.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.zalvono.svslib.core.util.SVSApiParam

class SVSCamSaveAccountParam(
    camId: Int,
    private val newAccount: String
) : SVSCamSaveSimpleIdParam(camId) {

    companion object {
        private const val ACCOUNT = "userName"
    }

    override val pairs: ArrayList<Pair<String, String>> get() {
        return ArrayList(super.pairs).apply {
            add(SVSApiParam(ACCOUNT, newAccount))
        }
    }
}
