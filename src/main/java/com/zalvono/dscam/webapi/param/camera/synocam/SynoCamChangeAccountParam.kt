/*
 * Describes a camera account change as a nested map, security → user → account, holding the new
 * account string, rebuilt each time setParams is read.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

class SynoCamChangeAccountParam(camId: Int, private val newAccount: String) : SynoCamMiscSettingParam(camId) {
    companion object {
        const val SECURITY = "security"
        const val USER = "user"
        const val ACCOUNT = "account"
    }

    override val setParams: Map<String, Any> get() {
        return mapOf(SECURITY to mapOf(USER to mapOf(ACCOUNT to newAccount)))
    }
}
