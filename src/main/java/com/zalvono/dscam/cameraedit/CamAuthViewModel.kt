/*
 * Holds the account and password typed for a camera in two LiveData fields, exposes their observe
 * functions and update setters to the UI, and sends them to the server in saveCamCredentials. That
 * suspend function sets isLoading, fetches encryption info on the IO dispatcher, reads camModel,
 * builds the save-credential parameter and queries SAVE_CREDENTIALS. On success it waits before
 * clearing isLoading.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveCredentialParam
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.svslib.ui.utils.updateField
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds
import kotlin.reflect.KFunction

class CamAuthViewModel(application: Application) : CamViewModel(application) {
    private val accountField = MutableLiveData("")
    private val passwordField = MutableLiveData("")

    val observeAccount
        get() = accountField::observe

    val observePassword
        get() = passwordField::observe

    fun updateAccount(newValue: String) = updateField(accountField, newValue)

    fun updatePassword(newValue: String) = updateField(passwordField, newValue)

    suspend fun saveCamCredentials() {
        isLoading = true

        // The encryption info goes into the parameter, so a null result ends the save before any
        // query is sent.
        val vo = withContext(Dispatchers.IO) {
            SynoUtils.safeFetchEncryptInfo()
        }
        if (vo == null) {
            isLoading = false; return
        }

        // Each early return clears isLoading first, so the loading state is not left set.
        val cam = camModel ?: run {
            isLoading = false; return
        }

        // A null field value is sent as an empty string.
        val param = SVSCamSaveCredentialParam(
            cam.id,
            accountField.value ?: "",
            passwordField.value ?: "",
            vo
        )

        val response = SVSCamApiManager.query<SVSCamListVo>(SVSCamApiBehavior.SAVE_CREDENTIALS, param).response
        // A null response is skipped without logging; an error response only logs its code. Both
        // fall through to clear isLoading.
        if (response != null) {
            if (response.isSuccess) {
                SLog.i(LogCategory.CamSettings, "Successfully saved camera credentials")
                // On success, isLoading stays true for 5 seconds when ownerDsId is 0 and for 10
                // seconds otherwise.
                if (cam.ownerDsId == 0) {
                    delay(5.seconds)
                } else {
                    delay(10.seconds)
                }
            } else {
                SLog.e(
                    LogCategory.CamSettings,
                    "Failed to save camera credentials with code ${response.error?.code}"
                )
            }
        }

        isLoading = false
    }
}
