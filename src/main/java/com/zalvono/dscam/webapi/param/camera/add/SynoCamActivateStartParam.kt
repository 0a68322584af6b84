/*
 * Assembles activation-start parameters for a list of cameras sharing one username and password.
 * Construction does all the work: the password pair goes through SynoUtils.encryptParams with
 * encryptInfo, the cameras from getCamList are added as one JSON array, and the username is added
 * last in plain form.
 */
package com.zalvono.dscam.webapi.param.camera.add

import com.squareup.moshi.adapter
import com.zalvono.dscam.models.CamModel
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.vos.dsmwebapi.EncryptVo
import com.zalvono.dscam.webapi.manager.ApiParam
import com.zalvono.svslib.core.util.SVSApiParam
import com.zalvono.svslib.core.util.SVSApiParamWithoutDoubleQuoted
import com.zalvono.svslib.core.util.serializeMoshi

/**
 * Needed for Moshi's reified adapter<T>() call, which relies on an experimental stdlib API.
 */
@OptIn(ExperimentalStdlibApi::class)
class SynoCamActivateStartParam(
    private val username: String,
    private val password: String,
    private val camModels: List<CamModel>,
    private val encryptInfo: EncryptVo
) : ApiParam() {
    override val pairs: ArrayList<Pair<String, String>>

    init {
        // A new ArrayList gives the += steps below a mutable list to append to.
        val list = ArrayList(
            SynoUtils.encryptParams(
                listOf(SVSApiParam(PASSWORD, password)),
                encryptInfo
            )
        )
        list += SVSApiParamWithoutDoubleQuoted(
            CAM_LIST,
            serializeMoshi.adapter<List<CamActivateItem>>().toJson(getCamList())
        )
        list += SVSApiParam(USERNAME, username)
        pairs = list
    }

    data class CamActivateItem(
        val id: Int,
        val tmpId: Int,
        val ip: String,
        val port: Int,
        val name: String,
        val vendor: String,
        val model: String,
        val blOverSSL: Boolean,
    )

    /**
     * Maps each camera to one item in order; id fills both id and tmpId and name is always empty.
     */
    fun getCamList(): List<CamActivateItem> {
        return camModels.map { camModel ->
            CamActivateItem(
                id = camModel.id,
                tmpId = camModel.id,
                ip = camModel.host,
                port = camModel.port,
                name = "",
                vendor = camModel.vendor,
                model = camModel.deviceModel,
                blOverSSL = camModel.isConnectionOverSSL
            )
        }
    }


    companion object {
        private const val USERNAME = "username"
        private const val PASSWORD = "password"
        private const val CAM_LIST = "camList"
    }
}
