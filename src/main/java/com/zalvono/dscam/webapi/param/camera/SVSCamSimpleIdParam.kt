package com.zalvono.dscam.webapi.param.camera

import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam

/**
 * Cameras api param usually only require "cameraId".
 * If there're other key in the list, use this as super class.
 *
 * Ex `SVSCamSimpleIdParam` : { "cameraId": 1 }
 */
open class SVSCamSimpleIdParam(
    val dsId: Int,
    val camId: Int,
    idKey: CamParamKey = CamParamKey.CAMERAID,
    private val dsIdKey: DSParamKey = DSParamKey.OWNER_DS_ID
) : ApiParam() {

    /**
     * The same camId goes under whichever key name the endpoint expects.
     */
    enum class CamParamKey(val key: String) {
        CAMID("camId"), CAMERAID("cameraId"), CAMERA_ID("camera_id"),
    }

    enum class DSParamKey(val key: String) {
        OWNER_DS_ID("owner_ds_id"),
    }

    /**
     * The camera key always comes first. The owner DS key is added only when dsId is not -1.
     */
    override val pairs: ArrayList<Pair<String, String>> = run {
        val list = arrayListOf<Pair<String, String>>()
        list.add(
            SVSApiParam(idKey.key, camId)
        )
        // A dsId of -1 means no owner DS is sent
        if (dsId != -1) {
            list.add(
                SVSApiParam(dsIdKey.key, dsId)
            )
        }
        list
    }

    /**
     * Passes dsId -1, so only the camera key is sent.
     */
    constructor(
        camId: Int,
        keyType: CamParamKey = CamParamKey.CAMERAID
    ) : this(-1, camId, keyType)

}
