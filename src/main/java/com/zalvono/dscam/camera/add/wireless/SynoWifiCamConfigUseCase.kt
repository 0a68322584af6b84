/*
 * Configures a camera over a BLE setup repository. Before each command that needs encryption, it
 * builds an RSA cipher from the device's public key, caches it, and hands it to the repository.
 * Wi-Fi scanning and joining, punching, network settings and credential checks all take this path.
 * Status reads collect repository flows only while the lifecycle owner is RESUMED, until a
 * non-transitional value arrives. The connection is released when the owner is destroyed, or
 * through clearConnection. Failures come back as null, empty or failure states unless a caller
 * asks for typed exceptions.
 */
package com.zalvono.dscam.camera.add.wireless

import android.bluetooth.le.ScanResult
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.repositories.CC400SetupRepositoryImpl
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.APConnectionState
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.APConnectionState.CHECKING
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.APConnectionState.INVALID_COMMAND
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.SynocamPunchState
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.SynocamPunchState.FAILED
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.SynocamPunchState.PROCESSING
import com.zalvono.svslib.bleconnector.isSynoCamActivated
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import java.io.IOException
import javax.crypto.Cipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.zalvono.dscam.models.CamModel

class SynoWifiCamConfigUseCase(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val isSynoCamActivated: Boolean,
    private val serialNumber: String,
    private val bleAddress: String,
    forceReleaseBleConnectionOnDestroyed: Boolean = true,
) : TagName {

    /**
     * Cached encryption cipher. It stays null until getEncryptCipher obtains a public key, and
     * once set it is reused for every later command.
     */
    private var rsaCipher: Cipher? = null
    /**
     * Serializes first-time cipher creation so that concurrent callers fetch the device key only
     * once.
     */
    private val mutex = Mutex()

    /**
     * Built by getPunchResult from exactly five newline-separated fields, in declaration order.
     */
    data class SynocamPunchResult(
        val ip: String,
        val isHttps: Boolean,
        val port: Int,
        val isSRTP: Boolean,
        val mediaPort: Int,
    )

    /**
     * Lazy, so the repository is created on first use, which may be the destroy-time release
     * itself.
     */
    internal val setupRepo by lazy {
        CC400SetupRepositoryImpl(
            context,
            isSynoCamActivated = isSynoCamActivated,
            serialNumber = serialNumber,
            bleAddress = bleAddress
        )
    }

    /**
     * This init is for the onDestroy of LifeCycleOwner of this class
     *
     * [forceReleaseBleConnectionOnDestroyed] can use to disconnect the underline ble connection on release
     */
    init {
        // Registration is launched on the main dispatcher because androidx lifecycle registries
        // require observers to be added on the main thread.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The lifecycle scope is cancelled on destroy, so GlobalScope is used to let the release complete.
                    GlobalScope.launch {
                        setupRepo.clearConnection(forceReleaseBleConnectionOnDestroyed)
                    }
                }
            })
        }
    }

    /**
     * Derives the activation flag and serial number from the scan result, and the BLE address from
     * its device.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        scanResult: ScanResult,
        forceReleaseBleConnectionOnDestroyed: Boolean = true,
    ) : this(
        lifecycleOwner = lifecycleOwner,
        context = context,
        isSynoCamActivated = scanResult.isSynoCamActivated,
        serialNumber = scanResult.getSerialNumber(),
        bleAddress = scanResult.device.address,
        forceReleaseBleConnectionOnDestroyed = forceReleaseBleConnectionOnDestroyed,
    )

    suspend fun getNetworkInfo() = setupRepo.getDataProvider()?.also {
        SLog.i(LogCategory.SynoWifiCam, "got network info -> ${it.host}, from $serialNumber")
    }

    suspend fun getCurrentSsid() = setupRepo.getCurrentSsid()

    /**
     * Retries the repository flow up to 15 times, but only for IOException. Any other error, or an
     * IOException after retries run out, reaches catch and emits one empty list. Without a cipher,
     * the flow emits a single empty list.
     */
    suspend fun getAvailableWifi(): Flow<ArrayList<ApInfo>> {
        val cipher = getEncryptCipher()
        return (cipher?.let {
            setupRepo.getAvailableWifi(it)
                .retry(15) { e ->
                    if (e is IOException) {
                        SLog.e(LogCategory.SynoWifiCam, e.message.toString())
                    }
                    e is IOException
                }
                .catch {
                    SLog.e(LogCategory.SynoWifiCam, "polling camera wifi timeout")
                    emit(ArrayList())
                }
        } ?: flowOf(arrayListOf())).onEach {
            SLog.i(LogCategory.SynoWifiCam, "got wifi list -> $it")
        }
    }

    /**
     * Sends the access point details, then suspends until the camera reports a state other than
     * CHECKING. Without a cipher, it returns INVALID_COMMAND before sending anything.
     */
    suspend fun connectWifi(apInfo: ApInfo): APConnectionState {
        val cipher = getEncryptCipher() ?: return INVALID_COMMAND

        setupRepo.setWifiInfo(apInfo, cipher)

        return getWifiConnectionStatus() ?: INVALID_COMMAND
    }

    suspend fun isSupportPunch(throwException: Boolean = false): Boolean =
        setupRepo.isSupportPunch(throwException)

    suspend fun isSupportDebugApMode() = setupRepo.isSupportDebugApMode()

    /**
     * If no cipher can be made, this returns FAILED, or throws when throwException is set. Errors
     * while waiting for the punch state are wrapped in CheckPunchingStatusFailedException or
     * logged as FAILED.
     */
    suspend fun doPunch(throwException: Boolean = false): SynocamPunchState {
        val cipher = getEncryptCipher(throwException) ?: return FAILED
        setupRepo.doPunch(cipher)


        return try {
            getPunchState()
        } catch (e: Throwable) {
            if (throwException) {
                throw CheckPunchingStatusFailedException(e)
            } else {
                SLog.e(LogCategory.SynoWifiCam, "getPunchState error: ${e.message}")
                null
            }
        } ?: FAILED
    }

    /**
     * Example: "h\n1\n443\n0\n5000" parses to ip "h", isHttps true, port 443, isSRTP false and
     * mediaPort 5000. Any flag other than "1" reads as false. A non-numeric port or a field count
     * other than five takes the catch path.
     */
    suspend fun getPunchResult(throwException: Boolean = false) = setupRepo.getPunchResult().let {
        try {
            val list = it.split("\n")
            if (list.size != 5) throw IllegalArgumentException()
            SynocamPunchResult(
                list[0],
                list[1] == "1",
                list[2].toInt(),
                list[3] == "1",
                list[4].toInt()
            )
        } catch (e: Exception) {
            SLog.e(LogCategory.SynoWifiCam, "Parse punch result failed: $it")
            if (throwException) {
                throw GetPunchInfoFailedException(e)
            } else {
                null
            }
        }
    }

    /**
     * Punches the camera, then reads back the address it can be reached at; null when the punch
     * does not succeed or its result can't be read.
     */
    suspend fun punch(camModel: CamModel?): SynocamPunchResult? {
        // Uses the non-throwing defaults, so each failure turns into null rather than an
        // exception.
        if (doPunch() != SynocamPunchState.SUCCESS) {
            SLog.e(LogCategory.SynoWifiCam, "${camModel?.serialNumber} -> punch failed")
            return null
        }
        return getPunchResult()
    }

    /**
     * Returns null when no cipher is available and Unit once the command has been handed to the
     * repository, so callers can tell the two apart.
     */
    suspend fun closePunch(): Unit? {
        val cipher = getEncryptCipher() ?: return null
        setupRepo.closePunch(cipher)
        return Unit
    }

    suspend fun enterWifiDebugMode(): Boolean? {
        val cipher = getEncryptCipher() ?: return null
        return setupRepo.enterWifiDebugMode(cipher)
    }

    /**
     * Does nothing when no cipher is available, and gives no signal to the caller.
     */
    suspend fun setNetworkInfo(networkInfo: NetworkConfiguration) {
        val cipher = getEncryptCipher()
        if (cipher != null) {
            setupRepo.setNetworkInfo(networkInfo, cipher)
        }
    }

    /**
     * The credentials are written encrypted, and the result is then read back separately. Without
     * a cipher, this answers false without contacting the camera.
     */
    suspend fun verifyCamCredentials(
        account: String,
        password: String,
    ): Boolean {
        val cipher = getEncryptCipher()
        if (cipher == null) {
            return false
        }

        setupRepo.setCredentials(account, password, cipher)
        return setupRepo.getVerificationResult()
    }

    /**
     * flowWithLifecycle suspends collection while the owner is below RESUMED. first then waits for
     * the first non-CHECKING value, and throws NoSuchElementException if the flow ends without
     * one.
     */
    private suspend fun getWifiConnectionStatus(): APConnectionState? {
        return setupRepo.getWifiConnectionStatus()
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
            .first {
                it != CHECKING
            }
    }

    /**
     * Same gating as the Wi-Fi status read. This suspends until a state other than PROCESSING
     * arrives.
     */
    private suspend fun getPunchState(): SynocamPunchState {
        return setupRepo.getPunchState()
            .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
            .first {
                it != PROCESSING
            }
    }

    private suspend fun getEncryptCipher(throwException: Boolean = false): Cipher? {
        // Fast path skips the lock once the cipher is cached. The null check inside the lock stops
        // a second caller from fetching the key again after the first has set it.
        return rsaCipher ?: try {
            mutex.withLock {
                if (rsaCipher == null) {
                    val pubKey = setupRepo.getDevicePubKey()
                    if (pubKey != null) {
                        // PKCS#1 v1.5 padding limits each plaintext block to the key size minus 11
                        // bytes.
                        rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").also {
                            it.init(Cipher.ENCRYPT_MODE, pubKey)
                        }
                    }
                }
                rsaCipher ?: if (throwException) {
                    throw NoCamPublicKeyException()
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            SLog.e(LogCategory.SynoWifiCam, "getEncryptCipher error: ${e.message}")
            if (throwException) {
                throw NoCamPublicKeyException(e)
            } else {
                null
            }
        }
    }

    /**
     * Defaults to a non-forced release, whereas the destroy observer uses the constructor flag,
     * which defaults to true.
     */
    suspend fun clearConnection(forcedDisconnect: Boolean = false) =
        setupRepo.clearConnection(forcedDisconnect)
}
