/*
 * Runs a camera password change: it keeps the old-password and confirmation fields next to the
 * account and new password held by the credential base class, checks the new password against the
 * rules, then sends it first to the camera edit API and then to the SVS camera API. initData must
 * run before launchChangePassword, since both requests return false while camId is null. Both
 * requests share one fetch of encryption info made on the IO dispatcher, and the callback receives
 * their combined result.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.cameraadd.CamAddDefine
import com.zalvono.dscam.cameraadd.CameraCredentialBaseViewModel
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.dsmwebapi.EncryptVo
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.SynoCamEditApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.manager.SynoCamEditApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSavePasswordParam
import com.zalvono.dscam.webapi.param.camera.synocam.SynoCamChangePasswordParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.vos.BasicVo
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class CamChangePasswordViewModel : CameraCredentialBaseViewModel(), LoadingViewModelInterface, TagName {

    /**
     * Stays null until initData finds extras; if extras exist but lack the key, getInt gives 0.
     */
    private var camId: Int? = null

    override val isLoadingState = MutableStateFlow(false)

    private val oldPasswordField = MutableLiveData("")

    private val confirmPasswordField = MutableLiveData("")

    var oldPassword: String
        get() = oldPasswordField.value ?: ""
        set(value) {
            // Writes only real changes, because setting a LiveData value notifies observers even
            // when the value is equal.
            if (value != oldPassword)
                oldPasswordField.value = value
        }

    var confirmPassword: String
        get() = confirmPasswordField.value ?: ""
        set(value) {
            if (value != confirmPassword)
                confirmPasswordField.value = value
        }

    fun initData(savedInstanceState: Bundle?, intent: Intent) {
        // A non-null bundle means recreation, so the account and camId already held are kept
        // rather than read again from the intent.
        if (savedInstanceState == null) {
            account = intent.extras?.getString("camAccount") ?: ""
            camId = intent.extras?.getInt("camId")
        }
    }

    /**
     * The loading flag is set and cleared on the launching context around the IO block, and the
     * callback runs after it is cleared.
     */
    fun launchChangePassword(onFinishCallback: ((Boolean) -> Any)?): Job = viewModelScope.launch {
        isLoading = true
        var res = false
        withContext(Dispatchers.IO) {
            val encryptInfo = SynoUtils.safeFetchEncryptInfo()
            // The && short-circuits, so the SVS save runs only after the camera accepted the
            // change; a camera failure leaves the SVS side untouched.
            res = sendChangePasswordApi(encryptInfo) && sendSavePasswordApi(encryptInfo)
        }
        isLoading = false
        onFinishCallback?.invoke(res)
    }


    private suspend fun sendChangePasswordApi(encryptInfo: EncryptVo?): Boolean {
        val camId = this.camId ?: return false

        if (encryptInfo == null) {
            SLog.e(LogCategory.CamSettings, "Fail to fetch encryption info")
            return false
        }

        // The old password comes from this class and the new one from the base class's password.
        val param = SynoCamChangePasswordParam(camId, oldPassword, password, encryptInfo)
        val response = SynoCamEditApiManager
                .query<BasicVo>(SynoCamEditApiBehavior.CHANGE_PASSWORD, param)
                .response

        if (response == null) {
            SLog.e(LogCategory.CamSettings, "Fail to fetch encryption info")
            return false
        }

        return if (response.isSuccess) {
            SLog.i(LogCategory.CamSettings, "Successfully changed camera password.")
            true
        } else {
            SLog.e(LogCategory.CamSettings, "Fail to change password with error code: ${response.error?.code}")
            false
        }
    }

    private suspend fun sendSavePasswordApi(encryptInfo: EncryptVo?): Boolean {
        val camId = this.camId ?: return false

        if (encryptInfo == null) {
            SLog.e(LogCategory.CamSettings, "Fail to fetch encryption info")
            return false
        }

        val param = SVSCamSavePasswordParam(camId, password, encryptInfo)
        val response = SVSCamApiManager
                .query<BasicVo>(SVSCamApiBehavior.SAVE_PASSWORD, param)
                .response

        if (response == null) {
            SLog.e(LogCategory.CamSettings, "Fail to fetch encryption info")
            return false
        }

        return if (response.isSuccess) {
            SLog.i(LogCategory.CamSettings, "Successfully updated camera password to SVS.")
            true
        } else {
            SLog.e(LogCategory.CamSettings, "Failed to update password to SVS with error code: ${response.error?.code}")
            false
        }
    }

    /**
     * Hands out a bound reference to LiveData.observe, so callers supply their own lifecycle owner
     * and observer.
     */
    val observeOldPassword get() = oldPasswordField::observe

    val observeConfirmPassword get() = confirmPasswordField::observe

    /**
     * The first failed check wins; a password that is both too short and non-ASCII reports
     * INVALID_LENGTH, and similarity to the account is checked before strength.
     */
    fun getPasswordError(): CamAddDefine.PasswordRulesError = when {
        !credentialModel.isPasswordLengthValid -> CamAddDefine.PasswordRulesError.INVALID_LENGTH
        !credentialModel.isPasswordCharValid -> CamAddDefine.PasswordRulesError.INVALID_CHAR
        !credentialModel.isPasswordAsciiOnly -> CamAddDefine.PasswordRulesError.NON_ASCII
        credentialModel.isPasswordSimilarToAccount -> CamAddDefine.PasswordRulesError.SIMILAR_TO_ACCOUNT
        !credentialModel.isPasswordStrengthPass -> CamAddDefine.PasswordRulesError.TOO_WEAK
        else -> CamAddDefine.PasswordRulesError.NONE
    }

    /**
     * Two empty strings count as consistent, so length validation has to reject that case.
     */
    fun isPasswordConsistent() = password == confirmPassword
}
