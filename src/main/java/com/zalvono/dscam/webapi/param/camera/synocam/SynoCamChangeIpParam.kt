/*
 * Describes a camera's IPv4 network setup as a nested map, security → network. It holds the DHCP
 * flag and an IPV4Params value with the address, gateway, mask and two DNS servers.
 */
package com.zalvono.dscam.webapi.param.camera.synocam

class SynoCamChangeIpParam(
    camId: Int,
    private val dhcp: Boolean,
    private val ip: String,
    private val gateway: String,
    private val dnsServer: String,
    private val dnsServerSecondary: String,
    private val subnetMask: String
) : SynoCamMiscSettingParam(camId) {
    companion object {
        const val SECURITY = "security"
        const val NETWORK = "network"
        const val IPV4 = "ipv4"
        const val DHCP = "dhcp"
    }

    override val setParams: Map<String, Any> get() {
        return mapOf(
            SECURITY to mapOf(
                NETWORK to mapOf(
                    DHCP to dhcp,
                    IPV4 to IPV4Params(
                        ip,
                        gateway,
                        subnetMask,
                        dnsServer,
                        dnsServerSecondary
                    )
                )
            )
        )
    }

    data class IPV4Params(
        val ip: String,
        val gateway: String,
        val subnet_mask: String,
        val dns_server: String,
        val dns_server_secondary: String
    )
}
