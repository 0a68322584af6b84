/*
 * Holds the camera credential form (account, password and an authenticated flag) and checks
 * credentials through a SynoWifiCamConfigUseCase built by wifiCamConfigUseCaseProvider, which must
 * be set before either authentication path runs. The automatic path finds a camera by serial
 * number and creates an RSA key pair. It sends the public key in a GET_CREDENTIAL query, decrypts
 * the Base64 reply with the private key, splits it into account and password, and verifies them.
 * The manual path returns early once authStateField is true; otherwise it verifies the typed
 * fields and stores the result. Both paths set the loading flag while they work.
 */
package com.zalvono.dscam.camera

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.models.CameraDataManager
import com.zalvono.dscam.webapi.SVSCamApiBehavior
import com.zalvono.dscam.webapi.manager.SVSCamApiManager
import com.zalvono.dscam.webapi.param.camera.beecam.BeeCamGetCredentialParam
import com.zalvono.dscam.vos.svswebapi.camera.beecam.BeeCamGetCredentialVo
import com.zalvono.svslib.ui.bind.LoadingViewModelInterface
import java.security.KeyPairGenerator
import java.util.Base64
import javax.crypto.Cipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import kotlin.text.Charsets

class SynoCamBleAuthViewModel(private val lifecycleOwner: LifecycleOwner) : ViewModel(),
    LoadingViewModelInterface {

    /**
     * If this is null, getUseCase throws RuntimeException: autoAuthenticate turns that into false,
     * while authenticateCamera lets it reach the caller.
     */
    var wifiCamConfigUseCaseProvider: ((LifecycleOwner, Context) -> SynoWifiCamConfigUseCase)? =
        null

    private val loadingState = MutableStateFlow(false)
    override val isLoadingState: MutableStateFlow<Boolean>
        get() = loadingState

    // 手動輸入
    val accountField = MutableStateFlow("")
    val passwordField = MutableStateFlow("")

    // 驗證
    val authStateField = MutableStateFlow(false)

    fun getAccount() = accountField.value
    fun getPassword() = passwordField.value

    fun isAuthed(): Boolean {
        return authStateField.value
    }

    /**
     * 根據序號自動驗證攝影機
     * @param context Activity Context
     * @param serialNumber 序號
     * @return true 如果驗證成功，false 否則
     */
    suspend fun autoAuthenticate(context: Context, serialNumber: String): Boolean {
        // Runs on the IO dispatcher, and any exception from the lookup, key generation, query or
        // verification becomes false. The finally block clears the loading flag on every exit.
        return withContext(Dispatchers.IO) {
            isLoading = true
            try {
                // 從 CameraDataManager 根據序號查找攝影機
                val camModel = CameraDataManager.getInstance().getCameraBySerialNumber(serialNumber)

                if (camModel != null) {
                    // 找到攝影機，使用包ID驗證
                    authenticateCameraByPackage(context, camModel)
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            } finally {
                isLoading = false
            }
        }
    }

    /**
     * 使用包ID驗證攝影機
     */
    private suspend fun authenticateCameraByPackage(context: Context, camModel: CamModel): Boolean {
        // A new key pair is made on each call, so only this call's private key can decrypt the
        // credential that the server encrypts for the public key sent below.
        val keyPair = KeyPairGenerator.getInstance("RSA")
            .generateKeyPair()

        val apiResponse = SVSCamApiManager.query<BeeCamGetCredentialVo>(
            SVSCamApiBehavior.GET_CREDENTIAL,
            BeeCamGetCredentialParam(camModel.id, keyPair.public.encoded)
        )

        // A missing response, data object or credential field ends the check with false.
        val encryptedCredential =
            apiResponse.response?.data?.encryptedCredential ?: return false

        val (account, password) = try {
            val encryptedData = Base64.getDecoder().decode(encryptedCredential)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.DECRYPT_MODE, keyPair.private)
            val plainText = cipher.doFinal(encryptedData)

            val decrypted = String(plainText, Charsets.UTF_8)
            // The first two newline-separated parts become account and password, so
            // "admin\nsecret" gives ("admin", "secret") and any further lines are ignored. Text
            // without a newline makes the destructuring throw, and the catch turns that into
            // false.
            decrypted.split("\n").let { (account, password) -> account to password }
        } catch (e: Exception) {
            return false
        }

        // The result is returned but not emitted to authStateField.
        return getUseCase(context).verifyCamCredentials(account, password)
    }

    suspend fun authenticateCamera(context: Context): Boolean {
        isLoading = true
        // Once authenticated, later edits to the fields are not verified again.
        if (isAuthed()) {
            isLoading = false
            return true
        } else {
            val isAuthed =
                getUseCase(context).verifyCamCredentials(account = getAccount(), password = getPassword())
            // Storing a success lets later calls return true at once through the check above.
            authStateField.emit(isAuthed)
            isLoading = false
            return isAuthed
        }
    }

    private fun getUseCase(context: Context): SynoWifiCamConfigUseCase {
        return wifiCamConfigUseCaseProvider?.invoke(lifecycleOwner, context)
            ?: throw RuntimeException("UseCase provider not exists")
    }

    /**
     * Ignores modelClass and always builds this view model for the given lifecycle owner, so it is
     * only valid when SynoCamBleAuthViewModel is requested.
     */
    class Factory(private val lifecycleOwner: LifecycleOwner) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SynoCamBleAuthViewModel(lifecycleOwner) as T
        }
    }
}
