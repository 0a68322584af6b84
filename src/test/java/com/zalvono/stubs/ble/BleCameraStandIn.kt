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
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.AdvertisementServiceType
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine.ServiceType
import java.io.ByteArrayOutputStream
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt

/**
 * Stand-in for the camera as a BLE device, over Robolectric's Bluetooth shadows. It advertises the
 * camera's service, serial number and connection state, and answers the GATT services of
 * SynoWifiCamServicesDefine: reads come in segments of 19 bytes behind a header byte (bit 7: more
 * follow, bits 0-6: sequence from 1), writes are joined back the same way.
 */
class BleCameraStandIn(
    private val context: Context,
    val mac: String,
    private val serialNumber: String,
    private val connectionState: Int,
    private val readable: Map<ServiceType, ByteArray>,
) {
    /** What the app wrote, joined from its segments, by characteristic. */
    val written = mutableMapOf<UUID, ByteArray>()
    private val writing = mutableMapOf<UUID, ByteArrayOutputStream>()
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
        readable.keys.groupBy { it.serviceUUID }.forEach { (serviceUuid, types) ->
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
                characteristic.value = segment(readable.getValue(type), 1)
                service.addCharacteristic(characteristic)
            }
            shadow.addDiscoverableService(service)
        }
        val app = shadow.gattCallback
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
                app.onConnectionStateChange(gatt, status, newState)

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app.onServicesDiscovered(gatt, status)

            override fun onCharacteristicRead(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
                app.onCharacteristicRead(gatt, c, value, status)
                // The next read gets the next segment, after the last one it starts over.
                val data = readable.entries.first { it.key.uuid == c.uuid }.value
                val next = (value[0].toInt() and 0x7f) + 1
                c.value = segment(data, if (value[0].toInt() and 0x80 != 0) next else 1)
            }

            override fun onCharacteristicWrite(gatt: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val value = c.value
                val buffer = writing.getOrPut(c.uuid) { ByteArrayOutputStream() }
                buffer.write(value, 1, value.size - 1)
                if (value[0].toInt() and 0x80 == 0) {
                    written[c.uuid] = writing.remove(c.uuid)!!.toByteArray()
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
