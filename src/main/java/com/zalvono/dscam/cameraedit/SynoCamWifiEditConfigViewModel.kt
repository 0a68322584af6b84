/*
 * Drives the Wi-Fi editing flow for a camera that is reached over Bluetooth LE, on top of the
 * shared BLE Wi-Fi config base class. updateCamApStatus fills the list of access points the camera
 * can see and finds the one it is on now. The primary list is that current AP; the secondary list
 * is every other AP, strongest signal first. Before any Wi-Fi change, credentials in accountFlow
 * and passwordFlow are checked against the camera; they come either from the server, encrypted
 * with a one-off RSA key, or from the user. When a connection attempt ends, whether it connected
 * or was interrupted, shouldTerminateWizard turns true.
 */
package com.zalvono.dscam.cameraedit

import android.bluetooth.le.ScanResult
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zalvono.bee.cam.data.local.Constants
import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.camera.add.wireless.SynoCamBleInfo
import com.zalvono.dscam.camera.add.wireless.SynoCamWifiBleConfigBaseViewModel
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.NetworkInfoProvider
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.svswebapi.camera.beecam.BeeCamGetCredentialVo
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.beecam.BeeCamGetCredentialParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveCredentialParam
import com.zalvono.dscam.webapi.param.camera.save.SVSCamSaveNetworkParam
import com.zalvono.svslib.bleconnector.isSynoCamActivated
import com.zalvono.svslib.bleconnector.isSynoCamConnectedToWifi
import com.zalvono.svslib.core.vos.cam.SVSCamListVo
import com.zalvono.svslibx.log.SLog
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class SynoCamWifiEditConfigViewModel(
    lifecycleOwner: LifecycleOwner,
    private val camModel: CamModel
) : SynoCamWifiBleConfigBaseViewModel(lifecycleOwner) {

    /**
     * Every AP from the camera's scan, replaced by each list the scan emits.
     */
    val apListFlow = MutableStateFlow<List<ApInfo>>(listOf())

    /**
     * Holds at most one AP, the one whose SSID matches the camera's current SSID; it stays
     * unchanged when no match is found.
     */
    val camCurrentApFlow = MutableStateFlow<List<ApInfo>>(listOf())
    override val primaryWifiListFlow: Flow<List<ApInfo>> = camCurrentApFlow

    /**
     * Recomputed whenever either flow emits, and it relies on ApInfo equality for the filter. For
     * example, a scan of A(-40), B(-70), C(-55) with current [A] gives [C, B].
     */
    override val secondaryWifiListFlow: Flow<List<ApInfo>> =
        apListFlow.combine(camCurrentApFlow) { apList, currentApList ->
            // filter out current ap list from available ap list
            apList.filter { it !in currentApList }
                .sortedByDescending { it.rssi }
        }

    /**
     * An empty string means no known value. These two flows hold either the credential fetched
     * from the server or the user's input.
     */
    val accountFlow = MutableStateFlow("")
    val passwordFlow = MutableStateFlow("")
    /**
     * Becomes true after a connection attempt succeeds or is interrupted; this class never sets it
     * back to false.
     */
    val shouldTerminateWizard = MutableStateFlow(false)

    /**
     * For an activated camera without known credentials, fetches the camera credential
     * from the server encrypted with a freshly generated RSA public key, decrypts it
     * and verifies it against the camera.
     */
    suspend fun authenticateCameraByPackage(
        context: Context,
        camModel: CamModel,
        scanResult: ScanResult
    ): Boolean {

        // Step 1. Check if the camera has been activated
        if (!scanResult.isSynoCamActivated) {
            // A camera that is not activated has no credential to check, so it counts as
            // authenticated.
            return true
        }

        // Step 2. Already have the credential
        if (accountFlow.value.isNotEmpty() || passwordFlow.value.isNotEmpty()) {
            // If either field is non-empty, the credential counts as known and nothing is verified
            // here.
            return true
        }

        // Step 3. Generate private and public key pair.
        val keyPair = KeyPairGenerator.getInstance("RSA").generateKeyPair()

        // Step 4. Get encrypted credential from server
        val camCredentialResponse = SVSCamApiManager.query<BeeCamGetCredentialVo>(
            SVSCamApiBehavior.GET_CREDENTIAL,
            BeeCamGetCredentialParam(
                camId = camModel.id,
                publicKey = keyPair.public.encoded
            )
        ).response as? BeeCamGetCredentialVo
        // A missing response, a response of the wrong type or an absent field all give false.
        val encryptedCredential = camCredentialResponse?.data?.encryptedCredential ?: return false

        // Step 5. Decrypt with private key and derive credential according to decrypted data
        val (account, password) = try {
            val plainCredential = Base64.getDecoder()
                .decode(encryptedCredential)
                .let {
                    Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
                        init(Cipher.DECRYPT_MODE, keyPair.private)
                    }.doFinal(it)
                }
                .let { String(it) }
                .split("\n")
            // The decrypted text must be the account, a newline, then the password. Lines after
            // the second are ignored; fewer than two lines throws, which the catch below turns
            // into false.
            plainCredential[0] to plainCredential[1]
        } catch (e: Exception) {
            // Any failure in Base64 decoding, decryption or splitting gives false and leaves the
            // flows unchanged.
            return false
        }

        // Step 6. Check if deriving process is succeeded
        val useCase = getUseCase(context, scanResult)
        val isVerified = useCase.verifyCamCredentials(account, password)
        if (isVerified) {
            // The flows are stored only after the camera accepts the pair, so a later call returns
            // early at step 2.
            accountFlow.value = account
            passwordFlow.value = password
        }
        return isVerified
    }

    /**
     * After user manually input their account and password,
     * SHOULD save both credential to server and return true.
     * If verify not passed, just return the verification result to caller.
     */
    suspend fun authenticateCamera(
        context: Context,
        camModel: CamModel,
        scanResult: ScanResult
    ): Boolean {
        val useCase = getUseCase(context, scanResult)
        val isVerified =
            useCase.verifyCamCredentials(accountFlow.value, passwordFlow.value)

        if (isVerified) {
            // The save runs in the background and is not awaited, so the result returned below
            // never depends on it. It reads the flows again when it runs, so the values saved can
            // differ if they change in the meantime.
            viewModelScope.launch(Dispatchers.IO) {
                // If the encryption info cannot be fetched, the save is skipped without logging
                // anything.
                val encryptInfo = SynoUtils.safeFetchEncryptInfo() ?: return@launch

                val saveCredentialResponse = SVSCamApiManager.query<SVSCamListVo>(
                    SVSCamApiBehavior.SAVE_CREDENTIALS,
                    SVSCamSaveCredentialParam(
                        camModel.camIdOnServer,
                        accountFlow.value,
                        passwordFlow.value,
                        encryptInfo
                    )
                ).response as? SVSCamListVo

                // A null response, or one of the wrong type, logs nothing.
                saveCredentialResponse?.let {
                    if (it.isSuccess) {
                        SLog.i(
                            LogCategory.CamSettings,
                            "Successfully saved camera credentials"
                        )
                    } else {
                        SLog.e(
                            LogCategory.CamSettings,
                            "Failed to save camera credentials with code ${it.error?.code}"
                        )
                    }
                }
            }
        }
        return isVerified
    }

    override suspend fun onWifiConnected(wifiCamInfo: SynoCamBleInfo) {
        super.onWifiConnected(wifiCamInfo)
        // The server's network record is updated before the wizard is told to end; the query's
        // response is not checked.
        updateCamNetworkOnSVS(camModel.camIdOnServer, wifiCamInfo)
        shouldTerminateWizard.emit(true)
    }

    override suspend fun onWifiConnectInterrupt(wifiCamInfo: SynoCamBleInfo) {
        super.onWifiConnectInterrupt(wifiCamInfo)
        shouldTerminateWizard.emit(true)
    }

    suspend fun updateCamApStatus(context: Context, scanResult: ScanResult) {
        val useCase = getUseCase(context, scanResult)

        // The searching flag stays true for the whole lookup; the finally block resets it and
        // clears the connection even on failure or cancellation.
        innerIsSearchingFlow.emit(true)
        try {
            // collect suspends until the scan flow completes, so the SSID lookup below runs only
            // after that, against the last list emitted.
            useCase.getAvailableWifi().collect { wifiList ->
                apListFlow.emit(wifiList)
            }

            // only look up the camera's current AP when the camera is connected to wifi
            if (scanResult.isSynoCamConnectedToWifi) {
                val ssid = useCase.getCurrentSsid()
                apListFlow.value.find { it.ssid == ssid }
                    ?.let { camAp -> camCurrentApFlow.emit(listOf(camAp)) }
            }
        } finally {
            innerIsSearchingFlow.emit(false)
            useCase.clearConnection()
        }
    }

    /**
     * Saves the host, port and SSL flag of the connected camera, with RTSP turned on at the
     * default media port.
     */
    private suspend fun updateCamNetworkOnSVS(
        camIdOnServer: Int,
        wifiNetworkInfo: NetworkInfoProvider
    ) {
        SVSCamApiManager.query<SVSCamListVo>(
            SVSCamApiBehavior.SAVE_NETWORK,
            SVSCamSaveNetworkParam(
                camIdOnServer,
                wifiNetworkInfo.host,
                wifiNetworkInfo.port,
                wifiNetworkInfo.isConnectionOverSSL,
                rtspPortEnable = true,
                rtspPort = Constants.DEFAULT_CAMERA_MEDIA_PORT
            )
        )
    }

    class Factory(
        private val lifecycleOwner: LifecycleOwner,
        private val camModel: CamModel
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and always builds this view model; the unchecked cast fails at the
         * call site if any other class is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SynoCamWifiEditConfigViewModel(lifecycleOwner, camModel) as T
        }
    }
}
