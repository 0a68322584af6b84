/*
 * Builds the parameter list for adding a camera. Every argument goes through the private
 * constructor, which stores it and builds pairs once. ip, vendor and model always come first, and
 * each optional value follows only when it is non-null, in a fixed order. The public constructor
 * fills the regular fields and passes null for the classic parameter, MAC, password and username,
 * so those keys never appear through it.
 */
package com.zalvono.dscam.webapi.param.camera.save

import com.squareup.moshi.adapter
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.serializeMoshi

class BeeCamCameraAddParam : ApiParam {

    companion object {
        private const val KEY_IP = "ip"
        private const val KEY_VENDER = "vendor"
        private const val KEY_MODEL = "model"
        private const val KEY_CLASSIC_PARAM = "classic_param"

        private const val KEY_CONNECTION_OVER_SSL = "connection_over_ssl"
        private const val KEY_ENABLE_RETENTION_BY_TIME = "enable_retention_by_time"
        private const val KEY_PORT = "port"
        private const val KEY_CUSTOM_MEDIA_PORT = "custom_media_port"
        private const val KEY_MAC = "mac"
        private const val KEY_NAME = "name"
        private const val KEY_PASSWORD = "password"
        private const val KEY_RETENTION_DAYS = "retention_days"
        private const val KEY_SERIAL_NUMBER = "serial_number"
        private const val KEY_USERNAME = "username"
    }

    /**
     * The fields keep the constructor arguments, while the request itself is read from pairs,
     * which is built once from those same arguments.
     */
    private val classicParam: ApiParam?
    private val connectionOverSsl: Boolean?
    private val enableRetentionByTime: Boolean?
    private val ip: String?
    private val mac: String?
    private val model: String?
    private val name: String?
    private val password: String?
    private val port: Int?
    private val mediaPort: Int?
    private val retentionDays: Int?
    private val serialNumber: String?
    private val username: String?
    private val vendor: String?
    override val pairs: ArrayList<Pair<String, String>>

    /**
     * This constructor is private, so every instance comes through a public constructor. A null
     * for any optional argument drops its key from pairs.
     */
    private constructor(
        classicParam: ApiParam?,
        connectionOverSsl: Boolean?,
        enableRetentionByTime: Boolean? = null,
        ip: String?,
        mac: String?,
        model: String?,
        name: String?,
        password: String?,
        port: Int?,
        mediaPort: Int?,
        retentionDays: Int? = null,
        serialNumber: String?,
        username: String?,
        vendor: String?
    ) {
        this.classicParam = classicParam
        this.connectionOverSsl = connectionOverSsl
        this.enableRetentionByTime = enableRetentionByTime
        this.ip = ip
        this.mac = mac
        this.model = model
        this.name = name
        this.password = password
        this.port = port
        this.mediaPort = mediaPort
        this.retentionDays = retentionDays
        this.serialNumber = serialNumber
        this.username = username
        this.vendor = vendor
        // The order of the adds sets the order of the pairs. The three leading keys are added
        // without a null check; only the later keys are guarded.
        pairs = arrayListOf<Pair<String, String>>().apply {
            add(SVSApiParam(KEY_IP, ip))
            add(SVSApiParam(KEY_VENDER, vendor))
            add(SVSApiParam(KEY_MODEL, model))
            // The nested ApiParam is serialized to one JSON string with the shared Moshi adapter
            // and sent as a single classic_param value, not flattened into this list.
            classicParam?.let {
                val adapter = serializeMoshi.adapter<ApiParam>()
                val paramJson = adapter.toJson(it)
                add(SVSApiParam(KEY_CLASSIC_PARAM, paramJson))
            }
            // Each optional key is added only when its value is non-null. For example, with mac =
            // null there is no mac pair at all, rather than an empty one.
            connectionOverSsl?.let { add(SVSApiParam(KEY_CONNECTION_OVER_SSL, it)) }
            enableRetentionByTime?.let { add(SVSApiParam(KEY_ENABLE_RETENTION_BY_TIME, it)) }
            port?.let { add(SVSApiParam(KEY_PORT, it)) }
            mediaPort?.let { add(SVSApiParam(KEY_CUSTOM_MEDIA_PORT, it)) }
            mac?.let { add(SVSApiParam(KEY_MAC, it)) }
            name?.let { add(SVSApiParam(KEY_NAME, it)) }
            password?.let { add(SVSApiParam(KEY_PASSWORD, it)) }
            retentionDays?.let { add(SVSApiParam(KEY_RETENTION_DAYS, it)) }
            serialNumber?.let { add(SVSApiParam(KEY_SERIAL_NUMBER, it)) }
            username?.let { add(SVSApiParam(KEY_USERNAME, it)) }
        }
    }

    /**
     * Through this constructor, pairs holds exactly ten entries in this order: ip, vendor, model,
     * connection_over_ssl, enable_retention_by_time, port, custom_media_port, name,
     * retention_days, serial_number.
     */
    constructor(
        connectionOverSsl: Boolean,
        enableRetentionByTime: Boolean,
        ip: String,
        model: String,
        name: String,
        port: Int,
        mediaPort: Int,
        retentionDays: Int,
        serialNumber: String,
        vendor: String
    ) : this(
        classicParam = null,
        connectionOverSsl = connectionOverSsl,
        enableRetentionByTime = enableRetentionByTime,
        ip = ip,
        mac = null,
        model = model,
        name = name,
        password = null,
        port = port,
        mediaPort = mediaPort,
        retentionDays = retentionDays,
        serialNumber = serialNumber,
        username = null,
        vendor = vendor
    )

}
