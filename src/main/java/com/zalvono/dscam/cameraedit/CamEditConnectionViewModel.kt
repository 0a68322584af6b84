/*
 * A view model for a camera's connection settings screen. initData fills the name, host, port and
 * SSL fields from the CamModel and then fills account, password and RTSP port from the server's
 * camera status. Only after that does it call applyFields and the base initData. The view reads
 * values through the getters, subscribes through the observe references and writes through the
 * update methods. requestChangeConnection sends the edited values with encryption info and copies
 * host, port and SSL flag back to the model when the server reports success.
 */
package com.zalvono.dscam.cameraedit

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.data.local.Constants
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.synocam.isWireless
import com.zalvono.dscam.tasks.camera.SrvCameraStatusTask
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveConnectionParam
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.isValidIpv4
import com.zalvono.svslib.core.util.isValidPort
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.svslib.ui.bind.RestorableLiveData
import com.zalvono.svslib.ui.utils.updateField
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CamEditConnectionViewModel(
    application: Application,
    private val launcher: ActivityResultLauncher<Intent>
) : CamViewModel(application), CamEditInterface,
    TagName {

    private val hostField = RestorableLiveData("")
    private val nameField = RestorableLiveData("")
    private val portField = RestorableLiveData(Constants.DEFAULT_CAMERA_HTTPS_PORT)
    private val rtspPortField = RestorableLiveData(Constants.DEFAULT_CAMERA_MEDIA_PORT)
    private val isHttpsField = RestorableLiveData(true)
    private val accountField = RestorableLiveData("")
    private val passwordField = RestorableLiveData("")
    /**
     * All seven fields declared above appear here, so whatever the base class and CamEditInterface
     * do with fieldList covers each of them.
     */
    override val fieldList: List<RestorableLiveData<*>> =
        listOf(
            nameField,
            hostField,
            portField,
            isHttpsField,
            rtspPortField,
            accountField,
            passwordField
        )

    val host get() = hostField.value.orEmpty()
    val port get() = portField.value ?: Constants.DEFAULT_CAMERA_HTTPS_PORT
    /**
     * Falls back to 0, not the default media port, when the field holds null;
     * requestChangeConnection replaces only -1 with the default.
     */
    val rtspPort get() = rtspPortField.value ?: 0
    val isHttps get() = isHttpsField.value ?: true
    val account get() = accountField.value.orEmpty()
    val password get() = passwordField.value.orEmpty()

    /**
     * Each getter returns a bound reference to that field's observe method, so the view can call
     * observeHost(owner, observer) without reaching the private field.
     */
    val observeHost get() = hostField::observe
    val observePort get() = portField::observe
    val observeRtspPort get() = rtspPortField::observe
    val observeIsHttps get() = isHttpsField::observe
    val observeAccount get() = accountField::observe
    val observePassword get() = passwordField::observe
    val observeName get() = nameField::observe
    /**
     * Sent to the server as the custom-port flag. fetchCamInfo sets it from the camera's status,
     * and the observer registered in initData sets it to true on later edits.
     */
    var rtspPortEnable = false
    override val dirtyField =
        MediatorLiveData<Boolean>()

    /**
     * The work runs inside viewModelScope, so this returns before loading ends. fetchCamInfo
     * finishes before applyFields and the base initData run, so both see the server's account,
     * password and RTSP port.
     */
    override fun initData(camModel: CamModel, bundle: Bundle, callBack: ((Bundle) -> Unit)?) {
        viewModelScope.launch {
            updateField(nameField, camModel.name)
            updateField(hostField, camModel.host)
            updateField(portField, camModel.port)
            updateField(isHttpsField, camModel.isConnectionOverSSL)

            fetchCamInfo()
            applyFields()

            super.initData(camModel, bundle, callBack)

            // Captured after loading so the observer compares against the server value. For
            // example, with 9000 loaded, typing 9001 sets rtspPortEnable, and returning to 9000
            // does not clear it.
            val loadedRtspPort = rtspPort
            rtspPortField.observeForever {
                // Any change of the RTSP port away from the loaded value turns the custom port on
                if (it != loadedRtspPort) rtspPortEnable = true
            }
        }
    }

    override fun onGoto(intent: Intent) {
        launcher.launch(intent)
    }

    fun updateHost(host: String) {
        updateField(hostField, host)
    }

    fun updatePort(port: Int) {
        updateField(portField, port)
    }

    fun updateRtspPort(port: Int) {
        updateField(rtspPortField, port)
    }

    fun updateIsHttps(isHttps: Boolean) {
        updateField(isHttpsField, isHttps)
    }

    fun updateAccount(account: String) {
        updateField(accountField, account)
    }

    fun updatePassword(password: String) {
        updateField(passwordField, password)
    }

    /**
     * Returns false if the encryption info, the camera model or the response is null, or if the
     * server reports failure. Each of these paths resets isLoading before returning.
     */
    suspend fun requestChangeConnection(): Boolean {
        isLoading = true
        val vo = withContext(Dispatchers.IO) { SynoUtils.safeFetchEncryptInfo() }
        if (vo == null) {
            isLoading = false
            return false
        }
        val camModel = camModel ?: run {
            isLoading = false
            return false
        }
        // Wireless models send null account, password and encryption info, and they are validated
        // without credentials in isValidInput.
        val isWireless = SynoCamModel.get(camModel.deviceModel).isWireless
        val result = SVSCamApiManager.query<SVSCamListVo>(
            SVSCamApiBehavior.SAVE_CONNECTION,
            SVSCamSaveConnectionParam(
                camModel.camIdOnHost, host, port, isHttps, rtspPortEnable,
                if (rtspPort != -1) rtspPort else Constants.DEFAULT_CAMERA_MEDIA_PORT,
                if (isWireless) null else account,
                if (isWireless) null else password,
                if (isWireless) null else vo
            )
        )
        val response: SVSCamListVo? = result.response
        if (response == null) {
            isLoading = false
            return false
        }
        // The local model takes the new host, port and SSL flag only when the server reports
        // success.
        isLoading = false
        if (response.isSuccess) {
            camModel.host = host
            camModel.port = port
            camModel.isConnectionOverSSL = isHttps
            SLog.i(
                LogCategory.CamSettings,
                "Successfully saved camera connection setting to SVS."
            )
            return true
        }
        SLog.e(LogCategory.CamSettings, "Failed to change camera connection setting.")

        isLoading = false
        return false
    }

    /**
     * Edits count as changed only when they are also valid, so invalid input reads as unchanged.
     * The qualified super call picks the CamEditInterface implementation.
     */
    override fun isChanged(): Boolean {
        return super<CamEditInterface>.isChanged() && isValidInput()
    }

    /**
     * Leaves the fields untouched when the model, its id, the status data or the first camera is
     * missing. Only the first camera in the list is read.
     */
    private suspend fun fetchCamInfo() {
        val cameraId = camModel?.id ?: return
        val task = SrvCameraStatusTask(cameraId)
        val statusTaskResult = task.query()
        val statusTaskVo: SVSCamListVo? = statusTaskResult.component1()
        if (statusTaskVo != null) {
            statusTaskVo.data?.cameras?.getOrNull(0)?.let { _camera ->
                updateField(accountField, _camera.detailInfo?.camUserName.orEmpty())
                updateField(passwordField, _camera.detailInfo?.camPassword.orEmpty())

                // If the custom port is enabled with 8554, the field gets 8554. If the flag is
                // null or false, the field gets the default media port and rtspPortEnable becomes
                // false.
                val isCustomPort = _camera.detailInfo?.customizedMediaPortEnabled ?: false
                val rtspPort =
                    if (isCustomPort) _camera.detailInfo?.customizedMediaPort ?: Constants.DEFAULT_CAMERA_MEDIA_PORT
                    else Constants.DEFAULT_CAMERA_MEDIA_PORT

                rtspPortEnable = isCustomPort
                updateField(rtspPortField, rtspPort)
            }
        }
    }

    /**
     * Returns true when camModel is null. Wired cameras need a valid IPv4 host, valid HTTP and
     * RTSP ports, and a non-empty account and password; wireless cameras skip the last two checks.
     */
    private fun isValidInput(): Boolean {
        return camModel?.let { SynoCamModel.get(it.deviceModel).isWireless }
            ?.let { isWireless ->
                if (isWireless)
                    host.isValidIpv4() && port.isValidPort() && rtspPort.isValidPort()
                else host.isValidIpv4() && port.isValidPort() && rtspPort.isValidPort() &&
                        account.isNotEmpty() && password.isNotEmpty()
            } ?: true
    }

    /**
     * create ignores modelClass and always builds a CamEditConnectionViewModel. The unchecked cast
     * holds only when this view model is the type requested.
     */
    class Factory(
        private val application: Application,
        private val launcher: ActivityResultLauncher<Intent>
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CamEditConnectionViewModel(application, launcher) as T
    }
}
