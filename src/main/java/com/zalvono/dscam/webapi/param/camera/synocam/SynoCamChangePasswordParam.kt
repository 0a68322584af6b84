/*
 * Wraps the old and new passwords in a changePassword map and hands encryptInfo to the base class,
 * which the other setting requests here do not do.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

import com.zalvono.dscam.vos.dsmwebapi.EncryptVo

class SynoCamChangePasswordParam(
    camId: Int,
    private val oldPassword: String,
    private val newPassword: String,
    encryptInfo: EncryptVo
) : SynoCamMiscSettingParam(camId, encryptInfo) {
    companion object {
        const val CHANGE_PASSWORD = "changePassword"
        const val OLD_PASSWORD = "ori_password"
        const val NEW_PASSWORD = "password"
    }

    override val setParams: Map<String, Any> get() {
        return mapOf(
            CHANGE_PASSWORD to mapOf(
                NEW_PASSWORD to newPassword,
                OLD_PASSWORD to oldPassword
            )
        )
    }
}
