/*
 * Defines a fixed set of parameter keys as a sealed hierarchy of singleton data objects, plus
 * nested sealed Value sets that list the allowed values for some keys. Each object overrides the
 * generated data-object toString, so string conversion yields lowercase snake_case text such as
 * "camera_model" instead of the object name. A when expression over UdcParameter or a Value class
 * can be exhaustive, because both are sealed.
 */
package com.zalvono.bee.cam.domain.udc.model

sealed class UdcParameter {
    data object CameraModel : UdcParameter() {
        override fun toString() = "camera_model"
        /**
         * Value is nested, not inner, and does not extend UdcParameter, so it is tied to
         * CameraModel only by its place in the code.
         */
        sealed class Value {
            data object AddManually : Value() {
                override fun toString() = "add_manually"
            }
        }
    }

    /**
     * ErrorCause has no Value set, so this hierarchy places no limit on its values.
     */
    data object ErrorCause : UdcParameter() {
        override fun toString() = "error_cause"
    }

    data object ErrorType : UdcParameter() {
        override fun toString() = "error_type"
        sealed class Value {
            data object Http : Value() {
                override fun toString() = "http"
            }

            data object Local : Value() {
                override fun toString() = "local"
            }

            data object WebApi : Value() {
                override fun toString() = "webapi"
            }
        }
    }

    data object PortForwarding : UdcParameter() {
        override fun toString() = "port_forwarding"
    }

    data object Scene : UdcParameter() {
        override fun toString() = "scene"

        sealed class Value {
            data object AddCam : Value() {
                override fun toString() = "add_cam"
            }
        }
    }

    /**
     * Type has seven values, the largest set here, and six of them start their text with "qc_".
     */
    data object Type : UdcParameter() {
        override fun toString() = "type"
        sealed class Value {
            data object IpDdns : Value() {
                override fun toString() = "ip_ddns"
            }

            data object QcLan : Value() {
                override fun toString() = "qc_lan"
            }

            data object QcTunnel : Value() {
                override fun toString() = "qc_tunnel"
            }

            data object QcWanDdns : Value() {
                override fun toString() = "qc_wan_ddns"
            }

            data object QcWanFqdn : Value() {
                override fun toString() = "qc_wan_fqdn"
            }

            data object QcWanIp : Value() {
                override fun toString() = "qc_wan_ip"
            }

            data object QcWanPunch : Value() {
                override fun toString() = "qc_wan_punch"
            }
        }
    }
}
