/*
 * Sets up and configures a CC400W camera over BLE. It reads firmware version, public key, network
 * info, Wi-Fi scan results and status values from the connector by service type, and sends
 * configuration values and commands as encrypted writes. Every write goes through encryptAndWrite,
 * which encrypts with the caller's cipher and Base64-encodes the result. For an activated camera
 * it also appends the account and password that setCredentials stored after its last successful
 * write, so that call has to come before verified writes. The status flows poll once a second
 * without end until the collector cancels. Parsed network info is cached for the life of the
 * instance.
 */
package com.zalvono.dscam.repositories

import android.content.Context
import com.zalvono.dscam.camera.add.SynoCamInfo
import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.camera.add.wireless.GetFwVersionFailedException
import com.zalvono.dscam.camera.add.wireless.NetworkConfiguration
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.models.NetworkInfoProvider
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.svslib.bleconnector.BLEConnector
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.sampleAndKeepLast
import com.zalvono.svslib.core.util.toJsonStringValue
import com.zalvono.svslibx.log.SLog
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.takeWhile
import org.koin.java.KoinJavaComponent

/**
 * isSynoCamActivated decides whether encrypted writes carry the stored credentials. serialNumber
 * appears only in log lines, and bleAddress selects the device for every connector call.
 */
internal class CC400SetupRepositoryImpl(
    context: Context,
    private val isSynoCamActivated: Boolean,
    val serialNumber: String,
    private val bleAddress: String,
) : SynoWifiCamSetupRepository<NetworkInfoProvider?>, TagName {

    /**
     * The initializers below dereference this delegate during construction, so BLEConnector must
     * already be resolvable from Koin when an instance is created.
     */
    private val bleConnector by KoinJavaComponent.inject<BLEConnector>(BLEConnector::class.java)

    /**
     * Each of these three function values is bound once to this context and address and then
     * called with a service type. partialResponseRead yields a Flow of byte chunks, read yields a
     * nullable byte array and write reports success as a Boolean.
     */
    private val partialResponseRead = bleConnector.partialResponseRead(context, bleAddress)
    private val read = bleConnector.readWithTarget(context, bleAddress)
    private val write = bleConnector.writeWithTarget(context, bleAddress)

    /**
     * Created on first use by getDevicePubKey, and each use locks on the factory itself.
     */
    private val rsaFactory by lazy { KeyFactory.getInstance("RSA") }

    /**
     * Both stay empty until a setCredentials write succeeds, and encryptAndWrite appends them to
     * verified writes.
     */
    private var account = ""
    private var password = ""

    /**
     * A null read is logged and turned into an empty string, which isSupportPunch reads as a
     * failed version lookup.
     */
    override suspend fun getSynocamFirmwareVersion(): String {
        return read(SynoWifiCamServicesDefine.NetworkInfoServiceType.SynocamFirmwareVersion)?.let {
            String(it)
        } ?: SLog.e(LogCategory.SynoWifiCam, "failed to read device firmware version").let { "" }
    }

    override suspend fun getDevicePubKey(): PublicKey? {
        return read(SynoWifiCamServicesDefine.NetworkInfoServiceType.DevicePubKey)?.let {
            synchronized(rsaFactory) {
                // Strips the PEM header, footer and newlines, Base64-decodes the rest and parses
                // it as an X.509 key spec. Decoding or key-spec errors are not caught here and
                // reach the caller.
                rsaFactory.generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(String(it).replace("-----BEGIN PUBLIC KEY-----\n", "").replace("-----END PUBLIC KEY-----", "").replace("\n", ""))))
            }
        } ?: SLog.e(LogCategory.SynoWifiCam, "failed to read device public key").let { null }
    }

    /**
     * Set only after a successful parse, so a failed read or parse is tried again on the next
     * call.
     */
    private var networkInfoPair: Pair<NetworkInfoProvider, String>? = null
    private suspend fun getNetworkInfoPair(): Pair<NetworkInfoProvider, String>? {
        networkInfoPair?.let { return it }
        // A null read becomes an empty string. That splits to a single empty element, whose toInt
        // throws, so the second catch returns null.
        val content = try {
            String(read(SynoWifiCamServicesDefine.NetworkInfoServiceType.NetworkInfo) ?: byteArrayOf())
        } catch (e: Exception) {
            SLog.e(LogCategory.SynoWifiCam, "$serialNumber -> network info format error: null").let { return null }
        }
        return try {
            val array = content.split("\n")
            val isDHCP = (array.getOrNull(0) ?: "0").toInt() == 1
            val ipAddress = array.getOrNull(1) ?: ""
            val subnetMask = (array.getOrNull(2) ?: "-1").toInt()
            val gateway = array.getOrNull(3) ?: ""
            Pair(
                SynoCamInfo(ipAddress, subnetMask, 554, isDHCP),
                gateway
            ).also { networkInfoPair = it }
        } catch (e: Exception) {
            SLog.e(LogCategory.SynoWifiCam, "$serialNumber -> network info format error: $content").let { return null }
        }
    }

    override suspend fun getDataProvider(): NetworkInfoProvider? {
        return getNetworkInfoPair()?.first
    }

    /**
     * encryptCipher is not used here. Partial responses are mapped to AP lists, passed through
     * sampleAndKeepLast with one second, and logged. The flow ends at the first list that
     * AvailableWifiNotEmptyCheck rejects. AvailableWifiNotReadyFlow runs on the collector only if
     * nothing was emitted, and the upstream runs on the IO dispatcher.
     */
    override suspend fun getAvailableWifi(encryptCipher: Cipher): Flow<ArrayList<ApInfo>> {
        val getWifiCmd = SynoWifiCamServicesDefine.NetworkInfoServiceType.DetectedNetwork
        return partialResponseRead(getWifiCmd)
            .availableWifiMapFlow()
            .sampleAndKeepLast(1.toDuration(DurationUnit.SECONDS))
            .onEach(availableWifiOnEach())
            .takeWhile(availableWifiTakeWhile())
            .onEmpty(availableWifiOnEmpty())
            .flowOn(Dispatchers.IO)
    }

    private fun Flow<ByteArray>.availableWifiMapFlow(): Flow<ArrayList<ApInfo>> = AvailableWifiMappedFlow(this)

    /**
     * Builds a new logger, given this repository, for every emitted list. The two helpers below
     * likewise build a fresh checker or flow per use.
     */
    private fun availableWifiOnEach(): suspend (ArrayList<ApInfo>) -> Unit = { AvailableWifiLogger(this)(it) }

    private fun availableWifiTakeWhile(): suspend (ArrayList<ApInfo>) -> Boolean = { AvailableWifiNotEmptyCheck()(it) }

    private fun availableWifiOnEmpty(): suspend FlowCollector<ArrayList<ApInfo>>.() -> Unit = { AvailableWifiNotReadyFlow()(this) }

    /**
     * The SSID is JSON-string encoded before encryption. SSID, password and security type are
     * written before the CONNECT_TO_AP command, which goes last, and the Boolean results of these
     * writes are not inspected.
     */
    override suspend fun setWifiInfo(apInfo: ApInfo, encryptCipher: Cipher) {
        SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> connecting to ${apInfo.ssid}")

        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.SelectedSsid,
            apInfo.ssid.toJsonStringValue(),
            encryptCipher,
            skipVerify = false,
        )

        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.SelectedPassword,
            apInfo.password,
            encryptCipher,
            skipVerify = false,
        )

        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.SelectedSecurityType,
            apInfo.security.value,
            encryptCipher,
            skipVerify = false,
        )

        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.AppCommand,
            SynoWifiCamServicesDefine.BleCommand.CONNECT_TO_AP.ordinal,
            encryptCipher,
            skipVerify = false,
        )
    }

    /**
     * With throwException false an empty version is still passed on to
     * SynoCamModel.isSupportPunch.
     */
    override suspend fun isSupportPunch(throwException: Boolean): Boolean {
        val version = getSynocamFirmwareVersion().let {
            if (throwException && it.isEmpty()) throw GetFwVersionFailedException()
            it
        }

        return SynoCamModel.isSupportPunch(SynoCamModel.CC400W, version)
    }

    override suspend fun doPunch(encryptCipher: Cipher) {
        SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> do punch")
        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.AppCommand,
            SynoWifiCamServicesDefine.BleCommand.EXEC_UPNP_PORT_FORWARD.ordinal,
            encryptCipher,
            skipVerify = false,
        )
    }

    override suspend fun closePunch(encryptCipher: Cipher) {
        SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> close punch")
        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.AppCommand,
            SynoWifiCamServicesDefine.BleCommand.RESTORE_UPNP_PORT_FORWARD.ordinal,
            encryptCipher,
            skipVerify = false,
        )
    }

    /**
     * Polls the port-forward status every second. The first byte is converted to a signed Int and
     * mapped to a state, and a null read or empty payload emits FAILED.
     */
    override suspend fun getPunchState(): Flow<SynoWifiCamServicesDefine.SynocamPunchState> {
        return flow {
            while (true) {
                (read(SynoWifiCamServicesDefine.NetworkInfoServiceType.PortForwardStatus).let {
                    it?.getOrNull(0)?.let {
                        SynoWifiCamServicesDefine.SynocamPunchState.get(it.toInt())
                    }
                } ?: SynoWifiCamServicesDefine.SynocamPunchState.FAILED)
                    .let { emit(it) }
                delay(1000L)
            }
        }.onEach { SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> got punch status: ${it.name}") }.flowOn(Dispatchers.IO)
    }

    /**
     * Yields an empty string when the read returns null.
     */
    override suspend fun getPunchResult(): String {
        return read(SynoWifiCamServicesDefine.NetworkInfoServiceType.PortForwardResult)
            .let { it?.let { String(it) } ?: "" }
            .also { SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> got punch result: $it") }
    }

    /**
     * Returns whether the encrypted command write succeeded.
     */
    override suspend fun enterWifiDebugMode(encryptCipher: Cipher): Boolean {
        SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> enterWifiDebugMode")

        return encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.AppCommand,
            SynoWifiCamServicesDefine.BleCommand.OPEN_WIFI_DEBUG_MODE.ordinal,
            encryptCipher,
            skipVerify = false,
        )
    }

    /**
     * The mode is always written first. For DHCP the method stops there; otherwise IP, mask,
     * gateway and both DNS servers follow in that order.
     */
    override suspend fun setNetworkInfo(networkInfo: NetworkConfiguration, cipher: Cipher) {
        SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> configuring network settings")

        val isDHCP = networkInfo.dhcp == CamEditDefine.SynocamIpMode.DHCP

        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.DhcpMode,
            if (isDHCP) "dhcp" else "static",
            cipher,
            skipVerify = false,
        )

        if (isDHCP) return

        SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> requesting static ip ${networkInfo.ipAddress} to camera")

        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.IpAddress,
            networkInfo.ipAddress,
            cipher,
            skipVerify = false,
        )

        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.SubnetMask,
            networkInfo.subnetMask,
            cipher,
            skipVerify = false,
        )

        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.Gateway,
            networkInfo.defaultGw,
            cipher,
            skipVerify = false,
        )

        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.PrimaryDns,
            networkInfo.primaryDns,
            cipher,
            skipVerify = false,
        )

        encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.SecondaryDns,
            networkInfo.secondaryDns,
            cipher,
            skipVerify = false,
        )
    }

    override suspend fun getWifiConnectionStatus(): Flow<SynoWifiCamServicesDefine.APConnectionState> {
        return flow {
            while (true) {
                // A null read or empty payload passes null to APConnectionState.get, so its
                // handling of null decides what is emitted.
                read(SynoWifiCamServicesDefine.CameraStateServiceType.WifiConnectionState)?.getOrNull(0)
                    .let {
                        SynoWifiCamServicesDefine.APConnectionState.get(it?.toInt()).let { state -> emit(state) }
                    }

                delay(1000L)
            }
        }.onEach {
            SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> got wifi connection status ${it.string}")
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Unlike isSupportPunch, an empty version never throws here.
     */
    override suspend fun isSupportDebugApMode(): Boolean {
        val version = getSynocamFirmwareVersion()
        return SynoCamModel.isSupportDebugApMode(SynoCamModel.CC400W, version)
    }

    /**
     * Returns the second element of the cached network-info pair, the fourth line of the payload,
     * or an empty string when that info cannot be read or parsed.
     */
    suspend fun getCurrentSsid(): String {
        return getNetworkInfoPair()?.second.also {
            SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> current ssid: $it")
        } ?: ""
    }

    private suspend fun getAppCommandResult(): Flow<SynoWifiCamServicesDefine.CommandResult> {
        return flow {
            while (true) {
                read(SynoWifiCamServicesDefine.NetworkInfoServiceType.AppCommandResult).let {
                    // Masks the signed byte to 0..255 (a byte of -1 becomes 255), and a missing or
                    // empty read also yields 0xff.
                    val command = it?.getOrNull(0)?.toInt()?.and(0xff) ?: 0xff
                    SynoWifiCamServicesDefine.CommandResult.Factory.get(command).let { emit(it) }
                }

                delay(1000L)
            }
        }.onEach {
            SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> got command result: $it ")
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Only the BLE link is dropped; the cached network info and the stored credentials remain set.
     */
    override suspend fun clearConnection(forcedDisconnect: Boolean) {
        bleConnector.disconnect(bleAddress, forcedDisconnect)
        SLog.v(LogCategory.SynoWifiCam, "$serialNumber -> clear connection, forced: $forcedDisconnect")
    }

    suspend fun setCredentials(account: String, password: String, encryptCipher: Cipher) {
        // Identical credentials skip the write. The fields are updated only after a successful
        // write, so a failed write can be retried with the same values.
        if (account == this.account && password == this.password) return

        SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> setting credentials")
        // skipVerify is true, so the payload is exactly account, a newline and password, without
        // any previously stored credentials appended.
        if (encryptAndWrite(
            SynoWifiCamServicesDefine.NetworkInfoServiceType.AccountPassword,
            "$account\n$password",
            encryptCipher,
            skipVerify = true
        )) {
            this.account = account
            this.password = password
        }
    }

    /**
     * True only when the first byte equals 1; a null read, an empty payload or any other value
     * gives false.
     */
    suspend fun getVerificationResult(): Boolean {
        return (read(SynoWifiCamServicesDefine.NetworkInfoServiceType.AuthResult)
            ?.firstOrNull() == 1.toByte())
            .also { SLog.i(LogCategory.SynoWifiCam, "$serialNumber -> got verification result: $it") }
    }

    /**
     * Encrypts the whole payload with a single doFinal call, Base64-encodes the ciphertext and
     * returns the write's Boolean result.
     */
    private suspend fun encryptAndWrite(
        serviceType: SynoWifiCamServicesDefine.ServiceType,
        rawData: ByteArray,
        encryptCipher: Cipher,
        skipVerify: Boolean,
    ): Boolean {
        // Stored credentials are appended only for activated cameras when verification isn't skipped
        if (!isSynoCamActivated || skipVerify) {
            val encodedPassword = Base64.getEncoder().encode(encryptCipher.doFinal(rawData))
            return write(serviceType, encodedPassword)
        }
        // For example rawData "dhcp" with account "a" and password "p" encrypts the plaintext
        // "dhcp\na\np".
        val encodedList = rawData + "\n$account\n$password".toByteArray()
        val encodedPassword = Base64.getEncoder().encode(encryptCipher.doFinal(encodedList))
        return write(serviceType, encodedPassword)
    }

    private suspend fun encryptAndWrite(
        serviceType: SynoWifiCamServicesDefine.ServiceType,
        rawData: String,
        encryptCipher: Cipher,
        skipVerify: Boolean,
    ): Boolean {
        // Kotlin's toByteArray encodes the string as UTF-8.
        return encryptAndWrite(serviceType, rawData.toByteArray(), encryptCipher, skipVerify)
    }

    private suspend fun encryptAndWrite(
        serviceType: SynoWifiCamServicesDefine.ServiceType,
        rawData: Int,
        encryptCipher: Cipher,
        skipVerify: Boolean,
    ): Boolean {
        // Only the low eight bits are kept, so 300 would be sent as 44. Command ordinals therefore
        // travel as a single byte.
        return encryptAndWrite(serviceType, byteArrayOf(rawData.toByte()), encryptCipher, skipVerify)
    }
}
