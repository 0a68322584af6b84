/*
 * Defines the BLE vocabulary for the camera. Extensions on ScanResult read status flags from
 * advertisement service data. Enums map integer codes to states, commands and results. A sealed
 * ServiceType hierarchy names each characteristic together with the service that holds it. A
 * characteristic object resolves against a connected BluetoothGatt in two steps, finding the
 * service and then the characteristic, and can also return that characteristic's configuration
 * descriptor. Every UUID here is built from a short id by toFullUUIDString.
 */
package com.zalvono.svslib.bleconnector

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import com.zalvono.svslib.core.util.Common
import java.util.UUID
import kotlin.experimental.and

/**
 * Expands a short id into the full 128-bit form using the Bluetooth base UUID. For example, "7400"
 * becomes "00007400-0000-1000-8000-00805f9b34fb".
 */
val String.toFullUUIDString get() = "0000${this}-0000-1000-8000-00805f9b34fb"

/**
 * Tests mask 1 of the connection-state byte. Byte 0x05 makes this and isSynoCamInONVIFMode true,
 * while isSynoCamConnectedToWifi stays false.
 */
val ScanResult.isSynoCamActivated
    get() = synoCamConnectionStates and 1.toByte() != 0.toByte()

/**
 * Tests mask 2 of the same byte.
 */
val ScanResult.isSynoCamConnectedToWifi
    get() = synoCamConnectionStates and 2.toByte() != 0.toByte()

/**
 * Tests mask 4 of the same byte.
 */
val ScanResult.isSynoCamInONVIFMode
    get() = synoCamConnectionStates and 4.toByte() != 0.toByte()

/**
 * Takes the first byte of the service data stored under the connection-state UUID. A missing scan
 * record, a missing entry or an empty array yields 0, so all three flags read false.
 */
val ScanResult.synoCamConnectionStates: Byte
    get() = scanRecord
        ?.serviceData
        ?.get(SynoWifiCamServicesDefine.AdvertisementServiceType.ADV_SERVICE_CONNECTION_STATE.uuid)
        ?.firstOrNull() ?: 0

class SynoWifiCamServicesDefine {

    /**
     * UUIDs matched against advertisement service data and service lists in scan results.
     */
    enum class AdvertisementServiceType(val uuid: ParcelUuid) {
        ADV_SERVICE(ParcelUuid.fromString("7400".toFullUUIDString)),
        ADV_SERVICE_SERIAL_NUM(ParcelUuid.fromString("4E53".toFullUUIDString)),
        ADV_SERVICE_CONNECTION_STATE(ParcelUuid.fromString("5354".toFullUUIDString))
    }

    enum class BleConnectionState(val string: String) {
        DISCONNECTED("DISCONNECTED"),
        CONNECTING("CONNECTING"),
        CONNECTED("CONNECTED"),
        DISCONNECTING("DISCONNECTING"),
        DISCOVERING("DISCOVERING");

        companion object {
            /**
             * Passes DISCONNECTED as the default to Common.getEnum.
             */
            fun get(type: Int): BleConnectionState = Common.getEnum(type, DISCONNECTED)
        }
    }

    enum class BleCommand {
        IDLE,
        SEARCH_AP,
        CONNECT_TO_AP,
        DISABLE_BLE,
        EXEC_UPNP_PORT_FORWARD,
        RESTORE_UPNP_PORT_FORWARD,
        OPEN_WIFI_DEBUG_MODE;

        /**
         * The label is followed by the ordinal, for example "CONNECT TO AP BleCommand value=2".
         * Reordering the constants therefore changes the printed values. IDLE's label ends in a
         * space, so its output has two spaces before "BleCommand".
         */
        override fun toString(): String {
            return when (this) {
                IDLE -> "IDLE "
                SEARCH_AP -> "SITE SURVEY"
                CONNECT_TO_AP -> "CONNECT TO AP"
                DISABLE_BLE -> "DISABLE BLE"
                EXEC_UPNP_PORT_FORWARD -> "EXEC UPNP PORT FORWARD"
                RESTORE_UPNP_PORT_FORWARD -> "RESTORE UPNP PORT FORWARD"
                OPEN_WIFI_DEBUG_MODE -> "OPEN WIFI DEBUG MODE"
            } + " BleCommand value=$ordinal"
        }
    }

    /**
     * Each object carries its characteristic UUID, and each subclass fixes the service UUID that
     * contains it. Lookups need both.
     */
    abstract class ServiceType(val uuid: UUID) {
        abstract val serviceUUID: UUID

        // Client Characteristic Configuration descriptor
        private val confDescriptorUUID
            get() = UUID.fromString("2902".toFullUUIDString)

        companion object {
            // Finds the service first, then the characteristic inside it. Returns null when
            // services have not been discovered yet or when the device lacks either one.
            fun ServiceType.getCharacteristic(gatt: BluetoothGatt): BluetoothGattCharacteristic? =
                    gatt.services.find { it.uuid == serviceUUID }
                            ?.characteristics?.find { service ->
                                service.uuid == uuid
                            }

            // Alias for serviceUUID.
            val ServiceType.service: UUID
                get() = serviceUUID

            // This is the descriptor written to enable notifications or indications. Returns null
            // if the characteristic or the descriptor is absent.
            fun ServiceType.getConfDescriptor(gatt: BluetoothGatt): BluetoothGattDescriptor? {
                return getCharacteristic(gatt)?.getDescriptor(confDescriptorUUID)
            }
        }
    }

    /**
     * Every object in this group resolves against one shared service UUID; the object's own UUID
     * selects the characteristic.
     */
    sealed class DeviceInfoServiceType(uuid: UUID) : ServiceType(uuid) {
        override val serviceUUID: UUID
            get() = UUID.fromString("ED00".toFullUUIDString)

        object DeviceId : DeviceInfoServiceType(UUID.fromString("DA04".toFullUUIDString))
        object Model : DeviceInfoServiceType(UUID.fromString("DA07".toFullUUIDString))
        object ModelId : DeviceInfoServiceType(UUID.fromString("DA08".toFullUUIDString))
        object Project : DeviceInfoServiceType(UUID.fromString("DA10".toFullUUIDString))
        object ProtocolVersion : DeviceInfoServiceType(UUID.fromString("DA09".toFullUUIDString))
        object SwVersion : DeviceInfoServiceType(UUID.fromString("DA01".toFullUUIDString))
        object Vendor : DeviceInfoServiceType(UUID.fromString("DA06".toFullUUIDString))
    }

    /**
     * Characteristics of one service; at present only the Wi-Fi connection state.
     */
    sealed class CameraStateServiceType(uuid: UUID) : ServiceType(uuid) {
        override val serviceUUID: UUID
            get() = UUID.fromString("ED01".toFullUUIDString)

        object WifiConnectionState : CameraStateServiceType(UUID.fromString("DA11".toFullUUIDString))
    }


    /**
     * Characteristics sharing one service UUID. Lookups of different objects here differ only in
     * the characteristic UUID.
     */
    sealed class NetworkInfoServiceType(uuid: UUID) : ServiceType(uuid) {
        override val serviceUUID: UUID
            get() = UUID.fromString("ED03".toFullUUIDString)

        object AccountPassword : NetworkInfoServiceType(UUID.fromString(
                "DA2F".toFullUUIDString))

        object AppCommand : NetworkInfoServiceType(UUID.fromString(
                "DA25".toFullUUIDString))

        object AppCommandResult : NetworkInfoServiceType(UUID.fromString(
                "DA26".toFullUUIDString))

        object AuthResult : NetworkInfoServiceType(UUID.fromString(
                "DA30".toFullUUIDString))

        object DetectedNetwork : NetworkInfoServiceType(UUID.fromString(
                "DA21".toFullUUIDString))

        object DevicePubKey : NetworkInfoServiceType(UUID.fromString(
                "DA27".toFullUUIDString))

        object DhcpMode : NetworkInfoServiceType(UUID.fromString(
                "DA29".toFullUUIDString))

        object Gateway : NetworkInfoServiceType(UUID.fromString(
                "DA2C".toFullUUIDString))

        object IpAddress : NetworkInfoServiceType(UUID.fromString(
                "DA2A".toFullUUIDString))

        object NetworkInfo : NetworkInfoServiceType(UUID.fromString(
                "DA28".toFullUUIDString))

        object PortForwardResult : NetworkInfoServiceType(UUID.fromString(
                "DA33".toFullUUIDString))

        object PortForwardStatus : NetworkInfoServiceType(UUID.fromString(
                "DA32".toFullUUIDString))

        object PrimaryDns : NetworkInfoServiceType(UUID.fromString(
                "DA2D".toFullUUIDString))

        object SecondaryDns : NetworkInfoServiceType(UUID.fromString(
                "DA2E".toFullUUIDString))

        object SelectedPassword : NetworkInfoServiceType(UUID.fromString(
                "DA23".toFullUUIDString))

        object SelectedSecurityType : NetworkInfoServiceType(UUID.fromString(
                "DA24".toFullUUIDString))

        object SelectedSsid : NetworkInfoServiceType(UUID.fromString(
                "DA22".toFullUUIDString))

        object SubnetMask : NetworkInfoServiceType(UUID.fromString(
                "DA2B".toFullUUIDString))

        object SynocamFirmwareVersion : NetworkInfoServiceType(UUID.fromString(
                "DA31".toFullUUIDString))
    }
    enum class CommandResult {
        SUCCESS, FORMAT_ERROR, INVALID_COMMAND, SCAN_FAILED, PROCESSING, OTHERS;

        companion object Factory {
            /**
             * Passes OTHERS as the default to Common.getEnum.
             */
            fun get(type: Int): CommandResult = Common.getEnum(type, OTHERS)
        }
    }

    enum class Band(val string: String) {
        FREQ_UNKNOWN("UNKNOWN"),
        FREQ_2G("2G"),
        FREQ_5G("5G");

        companion object {
            /**
             * Passes FREQ_UNKNOWN as the default to Common.getEnum.
             */
            fun get(type: Int): Band = Common.getEnum(type, FREQ_UNKNOWN)
        }
    }

    /**
     * Codes are explicit values, not ordinals, and get matches on them. For example, get(0x0C)
     * returns UNABLE_TO_RETRIEVE_IP, and get(5) returns CHECKING.
     */
    enum class APConnectionState(private val value: Int, val string: String) {
        SUCCESS(0x00, "SUCCESS"),
        FORMAT_ERROR(0x01, "FORMAT ERROR"),
        INVALID_COMMAND(0x02, "INVALID COMMAND"),
        CONNECT_TO_AP_FAILED(0x0B, "CONNECT TO AP FAILED"),
        UNABLE_TO_RETRIEVE_IP(0x0C, "UNABLE TO RETRIEVE IP"),
        NO_INTERNET(0x0D, "NO INTERNET"),
        /**
         * The code -1 is distinct from every other constant, so get(-1) returns this state.
         */
        CONNECT_TO_SERVER_FAILED(-1, "CONNECT TO SERVER FAILED"),
        CHECKING(0x63, "CHECKING");

        companion object {
            // Unknown codes map to CHECKING; a missing code maps to NO_INTERNET
            fun get(value: Int?): APConnectionState {
                return if (value != null) {
                    when (value) {
                        SUCCESS.value -> SUCCESS
                        FORMAT_ERROR.value -> FORMAT_ERROR
                        INVALID_COMMAND.value -> INVALID_COMMAND
                        CONNECT_TO_AP_FAILED.value -> CONNECT_TO_AP_FAILED
                        UNABLE_TO_RETRIEVE_IP.value -> UNABLE_TO_RETRIEVE_IP
                        NO_INTERNET.value -> NO_INTERNET
                        CONNECT_TO_SERVER_FAILED.value -> CONNECT_TO_SERVER_FAILED
                        CHECKING.value -> CHECKING
                        else -> CHECKING
                    }
                } else {
                    NO_INTERNET
                }
            }
        }
    }

    enum class SynocamPunchState {
        IDLE, PROCESSING, SUCCESS, FAILED;

        companion object {
            /**
             * Passes FAILED as the default to Common.getEnum.
             */
            fun get(type: Int): SynocamPunchState = Common.getEnum(type, FAILED)
        }
    }

}
