/*
 * Lets the user change a camera password by linking three text fields to the view model both ways.
 * Field edits are stored as old, new and confirm passwords, and the view model's observed values
 * are written back into the fields. When the new-password field loses focus, the view model's rule
 * check sets or clears an error hint. On completion, the entries must pass a consistency check and
 * then the rules check before launchChangePassword runs. Loading state comes from the view model
 * and blocks input while it is shown.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import com.zalvono.dscam.R
import com.zalvono.dscam.cameraadd.CamAddDefine.PasswordRulesError
import com.zalvono.dscam.databinding.ActivityCameraChangePasswordBinding
import com.zalvono.svslib.ui.component.activity.SVSCancelableActivity

class CamChangePasswordActivity : SVSCancelableActivity() {
    val viewModel by viewModels<CamChangePasswordViewModel>()

    override val binding by lazy { ActivityCameraChangePasswordBinding.inflate(layoutInflater) }
    override val titleResId: Int get() = R.string.change_password

    override val isLoadingBlocking = true
    override val loadingProvider get() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData receives the saved state and the intent before observers and listeners are
        // bound.
        viewModel.initData(savedInstanceState, intent)
        bindObserver()
        bindUiChangeListener()
    }

    private fun bindUiChangeListener() {
        with(binding) {
            cameraOldPassword.addTextChangedListener {
                viewModel.oldPassword = it
            }
            cameraPassword.apply {
                addTextChangedListener {
                    viewModel.password = it
                }
                // Validate the new password once the field loses focus
                addFocusChangedListener { _, hasFocus ->
                    if (!hasFocus) {
                        val errorState = viewModel.getPasswordError()
                        // One rule check sets both the error flag and the hint: NONE clears both,
                        // while any other value shows the text from its errorHintRes.
                        isError = errorState != PasswordRulesError.NONE
                        if (errorState == PasswordRulesError.NONE)
                            errorHint = null
                        else errorHint = getString(errorState.errorHintRes)
                    }
                }
            }
            confirmCameraPassword.addTextChangedListener {
                viewModel.confirmPassword = it
            }
        }
    }

    private fun bindObserver() {
        with(viewModel) {
            // These observers write view-model values into the fields, and the text listeners
            // write field edits back into the view model.
            observeOldPassword(this@CamChangePasswordActivity) { binding.cameraOldPassword.text = it }
            observePassword(this@CamChangePasswordActivity) { binding.cameraPassword.text = it }
            observeConfirmPassword(this@CamChangePasswordActivity) { binding.confirmCameraPassword.text = it }
        }
    }


    override fun onComplete() {
        with(viewModel) {
            // A consistency failure is reported before any rules failure, and each failure returns
            // before the password change is launched.
            if (!isPasswordConsistent()) {
                with(AlertDialog.Builder(this@CamChangePasswordActivity)) {
                    setTitle(R.string.str_passwd_mismatch)
                    setMessage(R.string.error_repswd)
                    setPositiveButton(R.string.str_ok, null)
                    setCancelable(false)
                    show()
                }
                return
            }
            if (getPasswordError() != PasswordRulesError.NONE) {
                with(AlertDialog.Builder(this@CamChangePasswordActivity)) {
                    setTitle(R.string.try_again)
                    setMessage(R.string.warn_password_legal)
                    setPositiveButton(R.string.str_ok, null)
                    setCancelable(false)
                    show()
                }
                return
            }

            // The callback's boolean decides the outcome: true passes to the base completion,
            // while false shows the wrong-password dialog without calling super.onComplete.
            launchChangePassword {
                if (it) {
                    super.onComplete()
                } else {
                    with(AlertDialog.Builder(this@CamChangePasswordActivity)) {
                        setTitle(R.string.error__login__wrong_password)
                        setMessage(R.string.error_passwd)
                        setPositiveButton(R.string.str_ok, null)
                        setCancelable(false)
                        show()
                    }
                }
            }
        }
    }
}
