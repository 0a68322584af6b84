/*
 * Keeps an account and password both in LiveData fields for observers and in a
 * SynoCamCredentialModel that subclasses can read. Every write goes through the property setters,
 * which set the model field first and then pass the value to updateField, so the two stay paired.
 * clearCredential resets both through the same setters and is open for subclasses to extend.
 */
package com.zalvono.dscam.cameraadd

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalvono.svslib.core.model.SynoCamCredentialModel
import com.zalvono.svslib.ui.utils.updateField
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.reflect.KFunction2

/**
 * Store [account] / [password] in both livedata and model.
 */
abstract class CameraCredentialBaseViewModel : ViewModel() {
    protected val credentialModel: SynoCamCredentialModel = SynoCamCredentialModel()

    private val accountField = MutableLiveData("")
    var account: String
        get() = accountField.value ?: ""
        set(value) {
            credentialModel.account = value
            updateField(accountField, value)
        }

    private val passwordField = MutableLiveData("")
    var password: String
        get() = passwordField.value ?: ""
        set(value) {
            credentialModel.password = value
            updateField(passwordField, value)
        }

    /**
     * Hands out the observe method reference, so callers subscribe without access to the mutable
     * field.
     */
    val observeAccount: KFunction2<LifecycleOwner, Observer<in String>, Unit>
        get() = accountField::observe

    val observePassword: KFunction2<LifecycleOwner, Observer<in String>, Unit>
        get() = passwordField::observe

    /**
     * Uses the setters rather than the fields, so the credential model is cleared as well.
     */
    open fun clearCredential() {
        account = ""
        password = ""
    }
}
