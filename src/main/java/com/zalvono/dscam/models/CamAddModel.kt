/*
 * Represents a camera candidate in the add-camera flow, extending CamModel with credentials,
 * activation state and a BLE address. It fetches previews through a CamSnapShotRepository built on
 * itself. applyPunchInfo swaps in punched connection details while saving the previous ones, and
 * restoreOriginConnectionInfo writes those saved values back, so it only returns meaningful values
 * after applyPunchInfo has run. Instances compare by serial number, or by host and ports when no
 * serial is known.
 */
package com.zalvono.dscam.models

import android.content.Context
import android.graphics.Bitmap

import com.zalvono.dscam.camera.add.wireless.SynoWifiCamConfigUseCase
import com.zalvono.dscam.cameraadd.productImgRes
import com.zalvono.dscam.repositories.CamSnapShotRepository
import com.zalvono.dscam.synocam.SynoCamModel

class CamAddModel : CamModel, CamSnapshotProvider, SynoCamHardwareInfoProvider {
    override val camSnapshotRepo: CamSnapShotRepository = CamSnapShotRepository(this)
    override var mediaPort = 554
    var needActivation = false
    var needAuth = true
    var account = ""
    var password = ""
    var isConnectable = false
    var bleAddress = ""

    private var originHost = ""
    private var originPort = -1
    private var originIsConnectionOverSSL = true
    private var originMediaPort = -1

    /**
     * A preview is fetchable only when the camera is reachable and either still needs activation
     * or needs no login.
     */
    val canGetSnapshot get() = isConnectable && (needActivation || !needAuth)

    val modelPicResId: Int get() = SynoCamModel.get(
            deviceModel
        ).productImgRes

    private constructor(addId: Int) : super(addId)

    private constructor() : super() {
        host = id.toString()
    }

    override suspend fun querySnapshot(context: Context): Bitmap? {
        return querySnapshot(context, account, password)
    }

    fun match(text: String): Boolean = with(text.lowercase()) {
        vendor.lowercase().plus(" ").plus(deviceModel.lowercase())
            .contains(this) ||
                host.lowercase().plus(":").plus(port).contains(this) ||
                serialNumber.lowercase().contains(this)
    }

    fun canDoPunch(): Boolean {
        return needActivation && bleAddress.isNotEmpty() && host.isNotEmpty()
    }

    /**
     * Calling this twice overwrites the saved originals with the first punch result.
     */
    fun applyPunchInfo(punchResult: SynoWifiCamConfigUseCase.SynocamPunchResult) {
        originHost = host
        originPort = port
        originIsConnectionOverSSL = isConnectionOverSSL
        originMediaPort = mediaPort

        host = punchResult.ip
        isConnectionOverSSL = punchResult.isHttps
        port = punchResult.port
        mediaPort = punchResult.mediaPort
    }

    /**
     * Before any applyPunchInfo call, this writes the initial values: empty host, port -1, SSL on
     * and media port -1.
     */
    fun restoreOriginConnectionInfo() {
        host = originHost
        port = originPort
        isConnectionOverSSL = originIsConnectionOverSSL
        mediaPort = originMediaPort
    }

    override fun hashCode(): Int {
        val hashBase = if (serialNumber.isEmpty()) "$host-$port-$mediaPort" else serialNumber
        return hashBase.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CamAddModel

        // Equality reduces to matching hash keys, so two entries with the same serial are equal
        // even if their hosts differ.
        if (hashCode() == other.hashCode()) return true

        return false
    }

    companion object {
        private var uniqueAddId = 0
        private fun nextUniqueAddId(): Int {
            // Post-increment, so the first non-header instance gets add id 0 and the next gets 1.
            return uniqueAddId.also {
                uniqueAddId++
            }
        }

        /**
         * A header uses the no-argument constructor, which draws no add id and uses the text of
         * its inherited id as host.
         */
        fun create(isHeader: Boolean = false): CamAddModel {
            return if (isHeader) {
                CamAddModel()
            } else {
                CamAddModel(nextUniqueAddId())
            }
        }
    }
}
