/*
 * Builds a CameraCap GetSnapshot URL at version 2 without sending any request.
 * makeSynoCamSnapshotUrl turns a camera's connection details into encrypted parameters and returns
 * the assembled request URI. The request object only collects the method, version and parameters.
 * Its Bitmap response type is never used here, because call() is not invoked.
 */
package com.zalvono.dscam.net.svswebapi

import android.graphics.Bitmap
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.net.ApiRequest
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.dsmwebapi.EncryptVo
import com.zalvono.svslib.core.util.SVSApiParam
import java.lang.reflect.Type

class ApiSVSCameraCap<T>(responseVoType: Type) : ApiRequest<T>(responseVoType) {

    override fun getApiName(): String {
        return API_CAMERA_CAP
    }

    companion object {
        const val API_CAMERA_CAP = "SYNO.SurveillanceStation.CameraCap"
        const val API_VERSION = 2
        private const val METHOD_GET_SNAPSHOT = "GetSnapshot"

        /**
         * Returns null and builds nothing when no EncryptVo is given. Otherwise every parameter,
         * including userName and password, passes through SynoUtils.encryptParams with that
         * EncryptVo before being attached.
         */
        fun makeSynoCamSnapshotUrl(model: CamAddModel, encryptVo: EncryptVo?): String? {
            if (encryptVo != null) {
                // Besides the model's values, fixed ones are sent: channel "1", RTSP streaming,
                // H.264 video and an empty videoMode. The port is converted to a string, and the
                // SSL flag is passed as the model holds it.
                val request = ApiSVSCameraCap<Bitmap>(Bitmap::class.java)
                    .setApiMethod(METHOD_GET_SNAPSHOT)
                    .setApiVersion(API_VERSION)
                    .putParams(
                        SynoUtils.encryptParams(
                            listOf(
                                SVSApiParam("ip", model.host),
                                SVSApiParam("port", model.port.toString()),
                                SVSApiParam(
                                    "connectionOverSSL",
                                    model.isConnectionOverSSL
                                ),
                                SVSApiParam("vendor", model.vendor),
                                SVSApiParam("model", model.deviceModel),
                                SVSApiParam("channel", "1"),
                                SVSApiParam("userName", model.account),
                                SVSApiParam("password", model.password),
                                SVSApiParam(
                                    "streamingType",
                                    "RTSP"
                                ),
                                SVSApiParam(
                                    "videoType",
                                    "H.264"
                                ),
                                SVSApiParam("videoMode", "")
                            ), encryptVo
                        )
                    )
                return request.makeRequestURI()
            }
            return null
        }
    }
}
