package com.zalvono.sylibx.login.ui.viewmodel

/**
 * A sign-in screen's model: checks its fields and can stop a running sign-in.
 */
interface LoginableViewModel {
    /** Whether a sign-in was running. */
    fun cancelLogin(): Boolean

    /** Null when the address is fine, else the message to show. */
    fun validateAddressAndGetMessage(): String?

    fun validateAccountAndGetMessage(): String?
}
