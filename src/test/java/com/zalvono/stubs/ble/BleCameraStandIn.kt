package com.zalvono.stubs.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.content.Context
import com.zalvono.stubs.station.StationState
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.AdvertisementServiceType
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.BleCommand
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.CameraStateServiceType
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.NetworkInfoServiceType
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.ServiceType
import com.zalvono.svslib.core.util.unescapeFromJson
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt

/**
 * Stand-in for the camera as a BLE device, over Robolectric's Bluetooth shadows. It advertises the
 * camera's service, serial number and connection state, and answers the GATT services of
 * SynoWifiCamServicesDefine: reads come in segments of 19 bytes behind a header byte (bit 7: more
 * follow, bits 0-6: sequence from 1), writes are joined back the same way. [readable] gives fixed
 * answers; with [setup] the camera also does its side of the Wi-Fi set-up (see [WifiSetup]), and the
 * [station] that has this camera (the one of its serial number) sees it on the network it is on.
 */
class BleCameraStandIn(
    private val context: Context,
    val mac: String,
    private val serialNumber: String,
    private val connectionState: Int,
    private val readable: Map<ServiceType, ByteArray>,
    val setup: WifiSetup? = null,
    private val station: StationState? = null,
) {
    /** What the app wrote, joined from its segments, by characteristic. */
    val written = mutableMapOf<UUID, ByteArray>()
    private val writing = mutableMapOf<UUID, ByteArrayOutputStream>()
    private val types = (readable.keys + (setup?.types ?: emptyList())).distinctBy { it.uuid }
    private val characteristics = mutableMapOf<UUID, BluetoothGattCharacteristic>()
    /** Characteristics part-way through a read: their next segment is set, not a fresh answer. */
    private val midRead = mutableSetOf<UUID>()

    private fun answer(uuid: UUID): ByteArray =
        readable.entries.firstOrNull { it.key.uuid == uuid }?.value ?: setup?.answer(uuid) ?: byteArrayOf()

    /** Puts the first segment of each characteristic's current answer in place for the next read. */
    private fun refresh() = characteristics.values.filter { it.uuid !in midRead }.forEach { it.value = segment(answer(it.uuid), 1) }
    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    val device: BluetoothDevice = adapter.getRemoteDevice(mac)

    private val handler = Handler(Looper.getMainLooper())

    /** Powers on: advertises every 100 ms to the running scans and accepts GATT connections. */
    fun start() {
        shadowOf(adapter).setEnabled(true)
        shadowOf(context.getSystemService(BluetoothManager::class.java))
            .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device)
        shadowOf(device).setGattConnectionInterceptor { gatt -> accept(gatt) }
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50, 0L)
        handler.post(object : Runnable {
            override fun run() {
                shadowOf(adapter.bluetoothLeScanner).activeScans
                    .filter { scan -> scan.scanFilters().isEmpty() || scan.scanFilters().any { it.matches(result) } }
                    .forEach { it.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
                handler.postDelayed(this, 100)
            }
        })
    }

    private fun advertisement(): ByteArray {
        fun short(uuid: AdvertisementServiceType) = uuid.uuid.uuid.toString().substring(4, 8).toInt(16)
        fun le(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())
        fun ad(type: Int, data: ByteArray) = byteArrayOf((data.size + 1).toByte(), type.toByte()) + data
        return ad(0x01, byteArrayOf(0x06)) +
                ad(0x03, le(short(AdvertisementServiceType.ADV_SERVICE))) +
                ad(0x16, le(short(AdvertisementServiceType.ADV_SERVICE_SERIAL_NUM)) + serialNumber.toByteArray()) +
                ad(0x16, le(short(AdvertisementServiceType.ADV_SERVICE_CONNECTION_STATE)) + byteArrayOf(connectionState.toByte()))
    }

    private fun accept(gatt: BluetoothGatt) {
        val shadow: ShadowBluetoothGatt = shadowOf(gatt)
        characteristics.clear()
        midRead.clear()
        types.groupBy { it.serviceUUID }.forEach { (serviceUuid, types) ->
            val service = BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            types.forEach { type ->
                val characteristic = BluetoothGattCharacteristic(
                    type.uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE or
                            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
                )
                characteristic.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE))
                characteristics[type.uuid] = characteristic
                service.addCharacteristic(characteristic)
            }
            shadow.addDiscoverableService(service)
        }
        synchronized(this) { refresh() }
        val app = shadow.gattCallback
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
                app.onConnectionStateChange(gatt, status, newState)

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

            override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
                app.onCharacteristicRead(gatt, c, value, status)
                // The next read gets the next segment, after the last one the answer as it is then.
                synchronized(this@BleCameraStandIn) {
                    if (value.isNotEmpty() && value[0].toInt() and 0x80 != 0) {
                        midRead += c.uuid
                        c.value = segment(answer(c.uuid), (value[0].toInt() and 0x7f) + 1)
                    } else {
                        midRead -= c.uuid
                        c.value = segment(answer(c.uuid), 1)
                    }
                }
            }

            override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                synchronized(this@BleCameraStandIn) {
                    val value = c.value
                    val buffer = writing.getOrPut(c.uuid) { ByteArrayOutputStream() }
                    buffer.write(value, 1, value.size - 1)
                    if (value[0].toInt() and 0x80 == 0) {
                        written[c.uuid] = writing.remove(c.uuid)!!.toByteArray()
                        setup?.received(c.uuid, written.getValue(c.uuid), activated = connectionState and 1 != 0)
                        setup?.joined?.let { n -> station?.cameras?.firstOrNull { it.serialNumber == serialNumber }?.wifiSsid = n.ssid }
                    }
                    refresh()
                }
                app.onCharacteristicWrite(gatt, c, status)
            }
        })
        shadow.notifyConnection(mac)
    }

    private fun segment(data: ByteArray, sequence: Int): ByteArray {
        val from = (sequence - 1) * 19
        val to = minOf(from + 19, data.size)
        val header = sequence or (if (to < data.size) 0x80 else 0)
        return byteArrayOf(header.toByte()) + data.copyOfRange(from, to)
    }
}

/**
 * The camera's side of the Wi-Fi set-up over BLE, as CC400SetupRepositoryImpl talks to it. The
 * camera hands out its RSA public key (PEM, [NetworkInfoServiceType.DevicePubKey]); the app writes
 * every value Base64 of RSA/PKCS#1 under that key, and on an activated camera each value carries
 * the camera's account and password as two more lines. AccountPassword ("account\npassword")
 * is answered in AuthResult (1: accepted). The site survey (DetectedNetwork) is a JSON array of
 * `ESSID`, `SecurityType`, `Signal`; NetworkInfo is "SSL flag\nIP\nport\nSSID"; CONNECT_TO_AP
 * joins the selected network when it is in range and its password is right, and the outcome is
 * in WifiConnectionState (APConnectionState: 0x00 joined, 0x0B refused).
 */
class WifiSetup(
    private val account: String,
    private val password: String,
    /** The networks in range. */
    private val networks: List<Network>,
    /** The network the camera is on. */
    @Volatile var joined: Network?,
    private val ip: String,
) {
    data class Network(val ssid: String, val password: String, val security: String = "wpa-psk", val signal: Int = -50)

    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    private var authResult = 0
    private var connectionState = 0x00
    private val selected = mutableMapOf<UUID, String>()

    val types: List<ServiceType> = listOf(NetworkInfoServiceType.DevicePubKey, NetworkInfoServiceType.AccountPassword,
        NetworkInfoServiceType.AuthResult, NetworkInfoServiceType.DetectedNetwork, NetworkInfoServiceType.NetworkInfo,
        NetworkInfoServiceType.SelectedSsid, NetworkInfoServiceType.SelectedPassword, NetworkInfoServiceType.SelectedSecurityType,
        NetworkInfoServiceType.DhcpMode, NetworkInfoServiceType.AppCommand, CameraStateServiceType.WifiConnectionState)

    fun answer(uuid: UUID): ByteArray? = when (uuid) {
        NetworkInfoServiceType.DevicePubKey.uuid ->
            "-----BEGIN PUBLIC KEY-----\n${Base64.getEncoder().encodeToString(keys.public.encoded)}\n-----END PUBLIC KEY-----".toByteArray()
        NetworkInfoServiceType.AuthResult.uuid -> byteArrayOf(authResult.toByte())
        NetworkInfoServiceType.DetectedNetwork.uuid -> JSONArray(networks.map {
            JSONObject().put("ESSID", it.ssid).put("SecurityType", it.security).put("Signal", it.signal)
        }).toString().toByteArray()
        NetworkInfoServiceType.NetworkInfo.uuid -> "0\n$ip\n80\n${joined?.ssid.orEmpty()}".toByteArray()
        CameraStateServiceType.WifiConnectionState.uuid -> byteArrayOf(connectionState.toByte())
        else -> null
    }

    fun received(uuid: UUID, data: ByteArray, activated: Boolean) {
        val plain = String(Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
            .doFinal(Base64.getDecoder().decode(data)))
        if (uuid == NetworkInfoServiceType.AccountPassword.uuid) {
            authResult = if (plain == "$account\n$password") 1 else 0
            return
        }
        // An activated camera takes a value only with its own account and password behind it.
        val value = if (activated) {
            if (!plain.endsWith("\n$account\n$password")) return
            plain.removeSuffix("\n$account\n$password")
        } else plain
        if (uuid != NetworkInfoServiceType.AppCommand.uuid) {
            selected[uuid] = value
        } else if (value.firstOrNull()?.code == BleCommand.CONNECT_TO_AP.ordinal) {
            val ssid = selected[NetworkInfoServiceType.SelectedSsid.uuid]?.unescapeFromJson()
            val pass = selected[NetworkInfoServiceType.SelectedPassword.uuid]
            val network = networks.firstOrNull { it.ssid == ssid && it.password == pass }
            if (network != null) joined = network
            connectionState = if (network != null) 0x00 else 0x0B
        }
    }
}
