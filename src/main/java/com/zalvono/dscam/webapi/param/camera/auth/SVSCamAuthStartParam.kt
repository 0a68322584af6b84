/*
 * Builds the request parameters that start authentication for a batch of cameras. Camera data
 * becomes CamAuthItem records, and Moshi serializes the whole list to JSON.
 * SynoUtils.encryptParams then encrypts that JSON as the camList parameter using encryptInfo, and
 * two false flags are appended after it. The pairs are computed once, when the object is
 * constructed.
 */
package com.zalvono.dscam.webapi.param.camera.auth

import com.squareup.moshi.adapter
import com.zalvono.dscam.models.CamAddModel
import com.zalvono.dscam.models.SynoCamCandidate
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.dsmwebapi.EncryptVo
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.serializeMoshi
import kotlin.reflect.typeOf

class SVSCamAuthStartParam(val camList: List<CamAuthItem>, val encryptInfo: EncryptVo) : ApiParam() {

    companion object {
        private const val GET_SNAP_SHOT = "blGetSnapShot"
        private const val AUTH_BY_DEFAULT_CRED = "blAuthByDefUserPass"
        private const val CAM_LIST = "camList"

        /**
         * Candidates have no credentials, so username and password are empty, isAuth is false, and
         * the media port defaults to 554.
         */
        fun fromCamInfoList(camInfoList: List<SynoCamCandidate>, encryptInfo: EncryptVo): SVSCamAuthStartParam {
            val camList = camInfoList.map {
                CamAuthItem(it.id, it.id, it.host, it.port, "", it.vendor, it.deviceModel, "", "", false, it.isConnectionOverSSL)
            }
            return SVSCamAuthStartParam(camList, encryptInfo)
        }

        /**
         * isAuth is the inverse of needAuth; for example, needAuth true sends isAuth false.
         * Credentials and mediaPort are copied from the model.
         */
        fun fromCamAddModelList(camAddModelList: List<CamAddModel>, encryptInfo: EncryptVo): SVSCamAuthStartParam {
            val camList = camAddModelList.map {
                CamAuthItem(it.id, it.id, it.host, it.port, "", it.vendor, it.deviceModel, it.account, it.password, !it.needAuth, it.isConnectionOverSSL, it.mediaPort)
            }
            return SVSCamAuthStartParam(camList, encryptInfo)
        }
    }

    /**
     * The encrypted pairs come first and the flags follow, and both flags are always sent as
     * false.
     */
    override val pairs: ArrayList<Pair<String, String>> = ArrayList(getEncryptedCamListParam()).apply {
        add(SVSApiParam(GET_SNAP_SHOT, false))
        add(SVSApiParam(AUTH_BY_DEFAULT_CRED, false))
    }

    /**
     * Each instance becomes one element of the JSON array that is encrypted into camList.
     */
    data class CamAuthItem(
        val id: Int,
        val tmpId: Int,
        val ip: String,
        val port: Int,
        val name: String,
        val vendor: String,
        val model: String,
        val username: String,
        val password: String,
        val isAuth: Boolean,
        val blOverSSL: Boolean = false,
        val customizedMediaPort: Int = 554
    )

    // Serializes the camera list to JSON and encrypts it as the "camList" parameter
    @OptIn(ExperimentalStdlibApi::class)
    private fun getEncryptedCamListParam(): List<Pair<String, String>> = encryptInfo.let {
        /**
         * typeOf keeps the List element type so that Moshi can build a list adapter.
         */
        val camListJson = serializeMoshi.adapter<List<CamAuthItem>>(typeOf<List<CamAuthItem>>()).toJson(camList)
        SynoUtils.encryptParams(listOf(SVSApiParamWithoutDoubleQuoted(CAM_LIST, camListJson)), it)
    }
}
