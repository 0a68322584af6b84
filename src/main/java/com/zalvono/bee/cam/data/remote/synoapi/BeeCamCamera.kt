/*
 * Builds requests for the SD card operations of a single camera on SYNO.BeeCam.Camera. Each of the
 * four functions creates a new version 1 POST WebApi with its own method name and reply type. Each
 * adds exactly one field, camera_id, taken from its argument. Reading the card state is parsed
 * into SDCardModel, while mount, unmount and format all share SDCardResultModel as their reply
 * type.
 */
package com.zalvono.bee.cam.data.remote.synoapi

import com.zalvono.bee.cam.data.remote.model.SDCardModel
import com.zalvono.bee.cam.data.remote.model.SDCardResultModel
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.ktx.fields

object BeeCamCamera {

    private const val API = "SYNO.BeeCam.Camera"

    /**
     * Every function here sends the camera id under this key and sets no other field.
     */
    private const val KEY_CAMERA_ID = "camera_id"

    private const val METHOD_GET_SD_CARD = "get_sd_card"
    private const val METHOD_MOUNT_SD_CARD = "mount_sd_card"
    private const val METHOD_UNMOUNT_SD_CARD = "unmount_sd_card"
    private const val METHOD_FORMAT_SD_CARD = "format_sd_card"

    private const val VERSION_1 = 1

    /**
     * camId is passed through as given; nothing here checks that it is valid or positive.
     */
    fun getSDCard(camId: Int): WebApi<SDCardModel> {
        return WebApi(
            API,
            METHOD_GET_SD_CARD,
            VERSION_1,
            WebApi.HTTP_POST,
            SDCardModel::class.java
        ).fields {
            KEY_CAMERA_ID to camId
        }
    }

    fun mountSDCard(camId: Int): WebApi<SDCardResultModel> {
        return WebApi(
            API,
            METHOD_MOUNT_SD_CARD,
            VERSION_1,
            WebApi.HTTP_POST,
            SDCardResultModel::class.java
        ).fields {
            KEY_CAMERA_ID to camId
        }
    }

    fun unMountSDCard(camId: Int): WebApi<SDCardResultModel> {
        return WebApi(
            API,
            METHOD_UNMOUNT_SD_CARD,
            VERSION_1,
            WebApi.HTTP_POST,
            SDCardResultModel::class.java
        ).fields {
            KEY_CAMERA_ID to camId
        }
    }

    /**
     * Has the same shape as mount and unmount; only the method name differs, so the three calls
     * share one reply type.
     */
    fun formatSDCard(camId: Int): WebApi<SDCardResultModel> {
        return WebApi(
            API,
            METHOD_FORMAT_SD_CARD,
            VERSION_1,
            WebApi.HTTP_POST,
            SDCardResultModel::class.java
        ).fields {
            KEY_CAMERA_ID to camId
        }
    }
}
