/*
 * Describes the JSON reply that carries a camera's current settings, which Gson turns into a tree
 * of nested immutable classes under a BasicVo subclass. The whole reply lands in
 * data.currentSetting, and each settings group (audio, date and time, firmware, IP filter, IR LED,
 * indicator LED, security) has its own nested class. The top-level groups are nullable, so a reply
 * can leave any of them out. Some classes keep raw JSON fields in underscore-prefixed properties
 * and expose derived getters: camelCase names, empty-string fallbacks for Wi-Fi fields, a DHCP
 * flag mapped to an IP-mode enum, and a seconds-to-milliseconds conversion. There is no shared
 * state and no required call order, and each getter recomputes its value on every read.
 */
package com.zalvono.dscam.vos.svswebapi.camera.synocam

import com.google.gson.annotations.SerializedName
import com.zalvono.dscam.cameraedit.CamEditDefine
import com.zalvono.svslib.core.vos.BasicVo

/**
 * Root of the reply, where the settings sit under the "data" key.
 */
class SynoCamCurrentSettingsVo(val data: SettingResultVo) : BasicVo() {

    class SettingResultVo(
        val currentSetting: MiscSettingsVo
    ) {
        class MiscSettingsVo(
            val audio: AudioSettingVo?,
            val connection: List<SecuritySettingVo.ConnectionSettingVo.ConnectionVo>?,
            val date_time: DateTimeSettingVo?,
            val firmware: FirmwareSettingVo?,
            val ip_filter: IpFilterVo?,
            val ir_led: IrLedSettingVo?,
            val led_indicator: LedIndicator?,
            val security: SecuritySettingVo?
        ) {
            class AudioSettingVo(
                val codec: String,
                val denoise_enabled: Boolean,
                val denoise_level: Int,
                val mute: Boolean,
                val volume: Int
            )

            /**
             * The current time and the offset stay raw strings, and their getters return them
             * unchanged without parsing.
             */
            class DateTimeSettingVo(
                @SerializedName("current_time")
                val _currentTime: String,
                val dst: Boolean,
                val ntp: NtpSettingVo,
                val time_zone: String,
                @SerializedName("time_zone_offset")
                private val _timezoneOffset: String
            ) {
                val currentTime: String get() = _currentTime
                val timezoneOffset: String get() = _timezoneOffset

                class NtpSettingVo(
                    val enabled: Boolean,
                    val server: String
                )
            }

            class FirmwareSettingVo(
                val auto_upgrade_mode: String,
                val version: String
            )

            /**
             * The same type serves both the top-level ip_filter and SecuritySettingVo.ip_filter,
             * and mode is kept as an uninterpreted string.
             */
            class IpFilterVo(
                val allow: List<IpRangeVo>,
                val deny: List<IpRangeVo>,
                val mode: String
            ) {
                /**
                 * Capitalized property names are kept as they are because they must equal the JSON
                 * keys.
                 */
                class IpRangeVo(
                    val Address: String,
                    val CreatedTime: Long
                )
            }

            class IrLedSettingVo(
                val intensity: Int,
                val mode: Boolean,
                val sensor: Int
            )

            class LedIndicator(
                val enabled: Boolean
            )

            class SecuritySettingVo(
                val auto_block: AutoBlockSettingVo,
                val connection: ConnectionSettingVo,
                val info: InfoSettingVo,
                val ip_filter: IpFilterVo,
                val network: NetworkSettingVo,
                val srtp: Boolean,
                @SerializedName("transfer_protocol")
                val transferProtocol: String,
                val user: UserVo
            ) {
                class AutoBlockSettingVo(
                    val duration: Int,
                    val enabled: Boolean,
                    val times: Int
                )

                class ConnectionSettingVo(
                    val info: List<ConnectionVo>
                ) {
                    class ConnectionVo(
                        val SourceIp: String,
                        val StartTime: Long,
                        val blIsCurr: Boolean
                    )
                }

                class InfoSettingVo(
                    val language: String,
                    val mac: String,
                    val model: String,
                    val name: String,
                    val serial_number: String
                )

                /**
                 * dhcp is private, so callers can read it only through ipMode.
                 */
                class NetworkSettingVo(
                    private val dhcp: Boolean,
                    val ipv4: Ipv4Vo,
                    val port: PortVo,
                    @SerializedName("connect_state")
                    private val _connectState: String?, // for Wi-Fi mode
                    @SerializedName("essid")
                    private val _essid: String?, // for Wi-Fi mode
                    @SerializedName("mode")
                    private val _apMode: String?, // for Wi-Fi mode
                    @SerializedName("security_mode") // for Wi-Fi mode
                    private val _securityMode: String?
                ) {

                    /**
                     * A true dhcp gives DHCP and a false one gives STATIC_IPV4, so this flag can
                     * yield only those two modes.
                     */
                    val ipMode: CamEditDefine.SynocamIpMode
                        get() {
                            return if (dhcp) {
                                CamEditDefine.SynocamIpMode.DHCP
                            } else {
                                CamEditDefine.SynocamIpMode.STATIC_IPV4
                            }
                        }

                    /**
                     * A null or missing value becomes "", so callers need no null check but cannot
                     * tell an absent field from an empty one. The next three getters follow the
                     * same rule.
                     */
                    val connectState: String
                        get() = _connectState ?: ""

                    val essid: String
                        get() = _essid ?: ""

                    val apMode: String
                        get() = _apMode ?: ""

                    val securityMode: String
                        get() = _securityMode ?: ""


                    /**
                     * Private underscore fields hold the snake_case JSON keys, and the getters
                     * below only rename them without changing the value.
                     */
                    class Ipv4Vo(
                        @SerializedName("dns_server")
                        private val _dnsServerPrimary: String,
                        @SerializedName("dns_server_secondary")
                        private val _dnsServerSecondary: String,
                        val gateway: String,
                        val ip: String,
                        @SerializedName("subnet_mask")
                        private val _subnetMask: String
                    ) {
                        val dnsServerPrimary: String get() = _dnsServerPrimary
                        val dnsServerSecondary: String get() = _dnsServerSecondary
                        val subnetMask: String get() = _subnetMask
                    }

                    class PortVo(
                        val http: Int,
                        val https: Int,
                        val rtsp: Int,
                        val srtp: Int
                    )
                }

                /**
                 * The account name is exposed directly, while the password time is exposed only
                 * through the converted getter.
                 */
                class UserVo(
                    val account: String,
                    @SerializedName("password_edit_time")
                    private val _passwordEditTime: Long // in seconds
                ) {

                    /**
                     * For example, a raw 1500 seconds reads as 1,500,000 ms, and the conversion
                     * runs again on every access.
                     */
                    val passwordEditTime: Long get() = _passwordEditTime * 1000L // convert to milli-sec
                }
            }
        }
    }
}
