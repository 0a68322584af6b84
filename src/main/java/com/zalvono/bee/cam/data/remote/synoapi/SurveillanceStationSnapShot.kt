/*
 * Builds two snapshot web API requests. One is a POST that saves an image along with its camera
 * and size metadata. The other is a GET that fetches a push-service snapshot as raw bytes. Both
 * use version 1, and the caller executes the returned WebApi.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.SaveSnapshotResultModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields
import com.zalvono.sylibx.synowebapi.ktx.queries

object SurveillanceStationSnapShot {

    const val API = "SYNO.SurveillanceStation.SnapShot"
    private const val VERSION_1 = 1

    private const val METHOD_SAVE = "Save"
    private const val METHOD_GET_PUSH_SERV_SNAPSHOT = "GetPushServSnapshot"

    private const val KEY_SNAPSHOT_ID = "snapshotId"
    private const val KEY_IMAGE_DATA = "imageData"
    private const val KEY_WIDTH = "width"
    private const val KEY_HEIGHT = "height"
    private const val KEY_CAMERA_NAME = "camName"
    private const val KEY_CREATED_TIME = "createdTm"
    private const val KEY_BYTE_SIZE = "byteSize"
    private const val KEY_CAMERA_ID = "camId"
    private const val KEY_SUPPORT_NOTI_ENCRYPT = "supportNotiEncrypt"

    /**
     * All seven parameters are sent as form fields. The image arrives as a String, so the caller
     * supplies the image content already as text, alongside its byte size and its created time in
     * seconds.
     */
    fun save(
        cameraId: Int,
        cameraName: String,
        imageWidth: Int,
        imageHeight: Int,
        imageCreatedTimeSecs: Long,
        imageByteSize: Int,
        imageData: String
    ) = WebApi(
        api = API,
        method = METHOD_SAVE,
        version = VERSION_1,
        requestMethod = WebApi.HTTP_POST,
        respClazz = SaveSnapshotResultModel::class.java
    ).fields {
        KEY_WIDTH to imageWidth
        KEY_HEIGHT to imageHeight
        KEY_CAMERA_NAME to cameraName
        KEY_CREATED_TIME to imageCreatedTimeSecs
        KEY_BYTE_SIZE to imageByteSize
        KEY_IMAGE_DATA to imageData
        KEY_CAMERA_ID to cameraId
    }

    /**
     * Sends snapshotId and the encryption-support flag as query parameters. The flag defaults to
     * true, so callers that omit it declare support. The body comes back as a ByteArray instead of
     * a parsed model.
     */
    fun getPushServiceSnapshot(
        snapshotId: Int,
        isNotificationEncryptSupported: Boolean = true
    ) = WebApi(
        api = API,
        method = METHOD_GET_PUSH_SERV_SNAPSHOT,
        version = VERSION_1,
        requestMethod = WebApi.HTTP_GET,
        respClazz = ByteArray::class.java
    ).queries {
        KEY_SNAPSHOT_ID to snapshotId
        KEY_SUPPORT_NOTI_ENCRYPT to isNotificationEncryptSupported
    }

}
