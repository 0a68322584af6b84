/*
 * Gates access to encrypted recordings behind a password prompt. verifyEncryption runs the success
 * callback at once unless the session has recording encryption on and no password has yet been
 * accepted; otherwise it opens a dialog. The dialog sends the entered password to the web API, and
 * a successful reply sets encryptionPassed so later calls skip the prompt. isVerifying is set
 * while a request is in flight, and verifyEncryption returns without calling either callback
 * during that time.
 */
package com.zalvono.dscam.utils

import android.app.Activity
import android.content.Context
import android.text.InputType
import androidx.appcompat.app.AlertDialog
import com.zalvono.dscam.R
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.webapi.SVSEncryptionApiBehavior
import com.zalvono.dscam.webapi.manager.EncryptionApiManager
import com.zalvono.dscam.webapi.param.encryption.VerifyRecEncryptKeyParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.str
import com.zalvono.svslib.ui.utils.withEditText
import com.zalvono.svslibx.log.SLog

object RecEncryptManager: TagName {

    /**
     * Upper bound for the password length the dialog's validator accepts, inclusive.
     */
    private const val RecPasswordMaxLength = 64
    /**
     * Lower bound, inclusive: a 5-character input is rejected and a 6-character one is accepted.
     */
    private const val RecPasswordMinLength = 6

    /**
     * Once set to true it stays true for the life of this object, so the prompt is not shown
     * again.
     */
    @JvmStatic
    var encryptionPassed: Boolean = false
    private var isVerifying: Boolean = false
    /**
     * Is true only when the session enables record encryption and no password has been accepted
     * yet.
     */
    private val needEnterCode: Boolean
        get() = SessionDataManager.isRecRecordEncryptEnabled && !encryptionPassed

    @JvmStatic
    fun verifyEncryption(context: Context, successCallback:()->Unit, cancelCallback: (()->Unit)? = null) {
        if (isVerifying) {
            return
        }
        // A non-Activity context returns silently without calling either callback, because the
        // dialog needs an Activity.
        val context = context as? Activity ?: return

        if (needEnterCode) {
            showEncryptionDialog(context, successCallback, cancelCallback)
        } else {
            successCallback()
        }
    }

    private fun showEncryptionDialog(context: Activity,
                                     successCallback: () -> Unit,
                                     cancelCallback: (() -> Unit)?): AlertDialog {
        // The dialog cannot be dismissed by back or outside touch. The validator checks the
        // untrimmed input length, while the trimmed text is what gets sent.
        return AlertDialog.Builder(context)
            .setTitle(R.string.password_protection)
            .setMessage(R.string.rec_encryption_hint.str(context))
            .setCancelable(false)
            .withEditText("",
                hint = R.string.input_password_hint.str(context),
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) //129=InputType.TYPE_CLASS_TEXT+InputType.TYPE_TEXT_VARIATION_PASSWORD
            .setInputValidator { input: String -> input.length in RecPasswordMinLength..RecPasswordMaxLength }
            .setPositiveButton(R.string.str_ok) { dialog, status, input ->
                sendEncryptionWebapi(input.trim().toString()) { success ->
                    if (success) {
                        // Runs before the dialog is dismissed, so the caller proceeds while the
                        // dialog is still showing.
                        successCallback()
                        dialog.dismiss()
                    } else {
                        // On failure the dialog stays open with an error hint, so the user can
                        // retry.
                        status.isError = true
                        status.errorHint = R.string.password_error_hint.str(context)
                    }
                }
                // Returns right after starting the request, before any result arrives; the dialog
                // is dismissed only in the success branch.
                false
            }
            .setNegativeButton(R.string.str_cancel) { _, _, _->
                cancelCallback?.invoke()
            }
            .show()
    }

    private fun sendEncryptionWebapi(password:String, callback: (Boolean)->Unit) {
        isVerifying = true
        EncryptionApiManager.sendWebApi(
            SVSEncryptionApiBehavior.VERIFY_REC_ENCRYPT_KEY,
            VerifyRecEncryptKeyParam(password),
            {
                SLog.d(LogCategory.Encryption, "Verify rec encryption key success.")
                // Set only here, so it changes only when the server confirms the password.
                encryptionPassed = true
            },
            {
                SLog.e(LogCategory.Encryption, "Failed to verify rec encryption key.", it)
            },
            {
                isVerifying = false
                // A null result counts as failure.
                callback(it?.isSuccess?:false)
            }
        )
    }
}
