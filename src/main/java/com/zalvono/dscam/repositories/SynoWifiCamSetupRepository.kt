/*
 * Declares the suspend operations for setting up a Wi-Fi camera: reading the device public key,
 * scanning access points, sending network and Wi-Fi settings, and starting, stopping and reading a
 * punch. Methods that send data take a Cipher, and changing states are exposed as Flows.
 */
package com.zalvono.dscam.repositories

import com.zalvono.dscam.camera.add.wireless.ApInfo
import com.zalvono.dscam.camera.add.wireless.NetworkConfiguration
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine

import java.security.PublicKey
import java.security.spec.InvalidKeySpecException

import javax.crypto.Cipher

import kotlinx.coroutines.flow.Flow

interface SynoWifiCamSetupRepository<DataProvider> :
    BaseRepository {
    /**
     * May throw InvalidKeySpecException or return null, so callers must handle both before making
     * a Cipher.
     */
    @Throws(InvalidKeySpecException::class)
    suspend fun getDevicePubKey(): PublicKey?
    suspend fun getAvailableWifi(encryptCipher: Cipher): Flow<ArrayList<ApInfo>>
    suspend fun getWifiConnectionStatus(): Flow<SynoWifiCamServicesDefine.APConnectionState>
    suspend fun setNetworkInfo(
        networkInfo: NetworkConfiguration,
        cipher: Cipher
    )
    suspend fun getPunchState(): Flow<SynoWifiCamServicesDefine.SynocamPunchState>
    suspend fun enterWifiDebugMode(encryptCipher: Cipher): Boolean
    suspend fun setWifiInfo(apInfo: ApInfo, encryptCipher: Cipher)
    suspend fun doPunch(encryptCipher: Cipher)
    suspend fun closePunch(encryptCipher: Cipher)
    suspend fun getPunchResult(): String
    suspend fun getDataProvider(): DataProvider
    suspend fun clearConnection(forcedDisconnect: Boolean)
    suspend fun getSynocamFirmwareVersion(): String
    /**
     * The flag chooses between throwing and returning a result when the check fails.
     */
    suspend fun isSupportPunch(throwException: Boolean): Boolean
    suspend fun isSupportDebugApMode(): Boolean
}
