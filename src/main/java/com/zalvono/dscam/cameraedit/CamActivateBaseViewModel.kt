/*
 * Collects the account and password for activating cameras, checks them against fixed rules, and
 * runs the activation request, then polls it for results. The two rule getters read flags from
 * credentialModel, and the confirmation password sits in a private LiveData that callers observe
 * through observeConfirmPassword. sendActivateApi fetches encryption info on the IO dispatcher,
 * fires the start listener, and passes the current credentials and needActivateCamera to
 * startActivateApi. It then clears the credentials. startActivateApi starts the job and, when a
 * pid comes back, pollingActivateResult queries once a second until the reported activated count
 * reaches the batch size, passing every result to the listeners.
 */
package com.zalvono.dscam.cameraedit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalvono.dscam.cameraadd.CamAddDefine
import com.zalvono.dscam.cameraadd.CameraCredentialBaseViewModel
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.net.ApiResponse
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.dsmwebapi.EncryptVo
import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamActivateGetInfoVo
import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamActivateGetInfoVo.SVSCamActivateGetInfoVos.SVSCamActivateResultVo
import com.zalvono.dscam.vos.svswebapi.camera.add.SynoCamAddStartVo
import com.zalvono.dscam.webapi.SVSCamAddApiBehavior
import com.zalvono.dscam.webapi.manager.CamAddApiManager
import com.zalvono.dscam.webapi.param.camera.add.SynoCamActivateStartParam
import com.zalvono.dscam.webapi.param.camera.auth.SynoCamAddGetInfoParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import com.zalvono.svslib.ui.utils.updateField
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.reflect.KFunction2

open class CamActivateBaseViewModel : CameraCredentialBaseViewModel(), LoadingViewModelInterface, TagName {

    open var onActivateStartListener: (() -> Unit)? = null
    /**
     * Called once for each entry in every polled result list, inside viewModelScope's coroutine
     * context, before onPollingResultListener sees that list.
     */
    open var onActivateSuccessListener: (suspend (SVSCamActivateResultVo) -> Unit)? = null
    /**
     * Called once per poll that returns a response, with that poll's whole result list.
     */
    open var onPollingResultListener: ((List<SVSCamActivateResultVo>) -> Unit)? = null
    /**
     * Handed to the start request as the batch, and its size sets how many results polling waits
     * for.
     */
    open val needActivateCamera = ArrayList<CamModel>()

    override val isLoadingState: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val confirmPasswordField = MutableLiveData("")
    var confirmPassword: String
        get() = confirmPasswordField.value ?: ""
        set(value) {
            updateField(confirmPasswordField, value)
        }
    /**
     * Both fields start empty, so this is true until either one is edited.
     */
    val isPasswordConsistent: Boolean get() = password == confirmPassword
    val isAccountValid: Boolean get() = getAccountError() == CamAddDefine.AccountRulesError.NONE
    val isPasswordValid: Boolean get() = getPasswordError() == CamAddDefine.PasswordRulesError.NONE
    val passwordStrength: Int get() = credentialModel.passwordStrengthScore

    /**
     * Exposes only the observe method of the private LiveData, so callers can watch the
     * confirmation field but can only change it through the confirmPassword setter.
     */
    val observeConfirmPassword: KFunction2<LifecycleOwner, Observer<in String>, Unit> get() = confirmPasswordField::observe

    /**
     * The first failing check wins, so an account that is both too short and blacklisted reports
     * INVALID_LENGTH, not BLACKLISTED.
     */
    fun getAccountError(): CamAddDefine.AccountRulesError {
        return when {
            !credentialModel.isAccountLengthValid -> CamAddDefine.AccountRulesError.INVALID_LENGTH
            credentialModel.isAccountBlackListed -> CamAddDefine.AccountRulesError.BLACKLISTED
            credentialModel.isAccountSystemReserved -> CamAddDefine.AccountRulesError.SYS_RESERVED
            !credentialModel.isAccountCharValid -> CamAddDefine.AccountRulesError.INVALID_CHAR
            else -> CamAddDefine.AccountRulesError.NONE
        }
    }

    /**
     * Checked in the same first-failure order, so strength is judged only once length, characters,
     * ASCII and similarity to the account all pass.
     */
    fun getPasswordError(): CamAddDefine.PasswordRulesError {
        return when {
            !credentialModel.isPasswordLengthValid -> CamAddDefine.PasswordRulesError.INVALID_LENGTH
            !credentialModel.isPasswordCharValid -> CamAddDefine.PasswordRulesError.INVALID_CHAR
            !credentialModel.isPasswordAsciiOnly -> CamAddDefine.PasswordRulesError.NON_ASCII
            credentialModel.isPasswordSimilarToAccount -> CamAddDefine.PasswordRulesError.SIMILAR_TO_ACCOUNT
            !credentialModel.isPasswordStrengthPass -> CamAddDefine.PasswordRulesError.TOO_WEAK
            else -> CamAddDefine.PasswordRulesError.NONE
        }
    }

    /**
     * Also resets the confirmation so a stale value cannot match a new password.
     */
    override fun clearCredential() {
        super.clearCredential()
        confirmPassword = ""
    }

    /**
     * Returns false when nothing could be sent because the encryption info could not be fetched,
     * or when the station did not start the activation.
     */
    open suspend fun sendActivateApi(): Boolean {
        isLoading = true
        try {
        SLog.i(LogCategory.AddCam, "Requesting for camera activate")

        // The blocking fetch runs on IO so the caller's dispatcher is not held up.
        val encryptInfo = withContext(Dispatchers.IO){
            SynoUtils.safeFetchEncryptInfo()
        }
        if (encryptInfo == null) {
            SLog.e(LogCategory.AddCam, "Fail to fetch encryption info")
            return false
        } else {
            // Fires only once encryption info exists, so an early false return never triggers it.
            onActivateStartListener?.invoke()
            // Local copies are taken because clearCredential below wipes the properties.
            val account = account
            val password = password
            val isStarted = startActivateApi(account, password, needActivateCamera, encryptInfo)
            // Runs whether or not the start succeeded, once polling has finished, since
            // startActivateApi only returns after it.
            clearCredential()
            SLog.e(LogCategory.AddCam, "Completed all activate jobs")
            isLoading = false
            return isStarted
        }
        } finally {
            // Also resets loading on the early return and when an exception is thrown.
            isLoading = false
        }

    }

    private suspend fun startActivateApi(account: String, password: String, camModelList: List<CamModel>, encryptVo: EncryptVo): Boolean {

        val startResponse = CamAddApiManager.query<SynoCamActivateStartParam>(
            SVSCamAddApiBehavior.ACTIVATE_START,
            SynoCamActivateStartParam(account, password, camModelList, encryptVo)
        ) as ApiResponse

        // With no start response there is no pid, so no polling happens, no results are reported
        // and false is returned.
        val startVo = startResponse.response as SynoCamAddStartVo?
        if (startVo != null) {
            // Start polling for result
            pollingActivateResult(camModelList.size, startVo.data.pid)
        }
        return startVo != null
    }

    private suspend fun pollingActivateResult(batchSize: Int, pid: Int) {
        // With three cameras, polling continues until a response reports camActivateCount of 3 or
        // more.
        val camModelsStillActivate = batchSize
        val pollingOffset = 0

        SLog.i(LogCategory.AddCam, "start polling activate result $pid")


        var count = pollingOffset
        while (count < camModelsStillActivate) {


            // The wait comes before every query, the first one included, so the first result
            // arrives no sooner than one interval after the start.
            delay(PollingInterval)

            // Get result
            val getActivateResult = CamAddApiManager.query<SynoCamAddGetInfoParam>(
                SVSCamAddApiBehavior.ACTIVATE_GET_INFO,
                SynoCamAddGetInfoParam(pid, count)
            ) as ApiResponse
            // A null response leaves count unchanged, so the same pid and offset are queried again
            // after the next delay.
            val activateResultVo = getActivateResult.response as SynoCamActivateGetInfoVo?
            if (activateResultVo != null) {

                SLog.i(LogCategory.AddCam, "retrieved " + activateResultVo.data.camActivateCount + " activate result")

                for (vo in activateResultVo.data.resultList) {
                    withContext(viewModelScope.coroutineContext) {
                        onActivateSuccessListener?.invoke(vo)
                    }
                }

                onPollingResultListener?.invoke(activateResultVo.data.resultList)
                // The reported total replaces count rather than adding to it: with a batch of 3,
                // reports of 1 and then 3 end the loop after two polls, sending offsets 0 and 1.
                count = activateResultVo.data.camActivateCount
            }
        }// end of while
    }


    companion object {
        /**
         * Milliseconds passed to delay between polls.
         */
        private const val PollingInterval = 1000L
    }

}
