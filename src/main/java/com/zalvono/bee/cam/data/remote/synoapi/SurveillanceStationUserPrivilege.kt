package com.zalvono.bee.cam.data.remote.synoapi

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.zalvono.svslib.core.define.SVSDefine
import com.zalvono.sylibx.synowebapi.data.WebApi
import com.zalvono.sylibx.synowebapi.data.base.BaseVo
import com.zalvono.sylibx.synowebapi.ktx.fields

/**
 * Builds requests for SYNO.SurveillanceStation.UserPrivilege version 1; editPrivilege sends the
 * privilege profile fields together with one camera's access settings in a single POST.
 */
object SurveillanceStationUserPrivilege {
    /** Name of the API */
    private const val API = "SYNO.SurveillanceStation.UserPrivilege"

    /** API version 1 */
    private const val VERSION_1 = 1

    /**
     * Method to update user privilege.
     *
     * @param camId The unique identifier of the camera.
     * @param privilege The privilege value.
     * @param privProfileId The privilege profile ID.
     * @param privProfileName The privilege profile name.
     * @param hasAccess Whether the user has access or not.
     *
     * @return The WebApi object for updating user privilege.
     */
    fun editPrivilege(
        camId: Int,
        privilege: Int,
        privProfileId: Int,
        privProfileName: String,
        hasAccess: Boolean
    ): WebApi<BaseVo> = WebApi<BaseVo>(API, METHOD_EDIT_PRIVILEGE, VERSION_1, WebApi.HTTP_POST, BaseVo::class.java).fields {
        "privilege" to privilege
        "privProfileId" to privProfileId
        "name" to privProfileName
        "editPrivContent" to true

        // The list holds exactly one entry, for camId. All five flags follow hasAccess, so the
        // false defaults for lens, audio and digitalOut never apply here. The list is sent as a
        // JSON string inside a single field, not as separate fields.
        val authCamList = AuthCamList(
            data = listOf(
                AuthCamList.Data(
                    objId = camId,
                    liveview = hasAccess,
                    playback = hasAccess,
                    lens = hasAccess,
                    audio = hasAccess,
                    digitalOut = hasAccess
                )
            )
        )
        "authCamList" to Gson().toJson(authCamList)

        // Without access, authPrivOper is left out of the request entirely, so only the camera
        // list, with every flag false, goes with the privilege fields.
        if (hasAccess) {
            // Each operation's objId is the ordinal of its SVSDefine.PRIV_OPER constant, so
            // reordering or inserting constants in that enum changes the ids sent. Even with
            // access granted, recording and snapshot deletion, camera editing and camera
            // add/delete are sent as false.
            val authPrivOper = AuthPrivilegeOper(
                data = listOf(
                    SVSDefine.PRIV_OPER.PRIV_LIVEVIEW_SNAPSHOT to true,
                    SVSDefine.PRIV_OPER.PRIV_REC_PLAYBACK to true,
                    SVSDefine.PRIV_OPER.PRIV_REC_DOWNLOAD to true,
                    SVSDefine.PRIV_OPER.PRIV_REC_LOCK to true,
                    SVSDefine.PRIV_OPER.PRIV_REC_DELETE to false,
                    SVSDefine.PRIV_OPER.PRIV_REC_SNAPSHOT to true,
                    SVSDefine.PRIV_OPER.PRIV_SNAPSHOT_VIEW to true,
                    SVSDefine.PRIV_OPER.PRIV_SNAPSHOT_DOWNLOAD to true,
                    SVSDefine.PRIV_OPER.PRIV_SNAPSHOT_LOCK to true,
                    SVSDefine.PRIV_OPER.PRIV_SNAPSHOT_DELETE to false,
                    SVSDefine.PRIV_OPER.PRIV_CAMERA_EDIT to false,
                    SVSDefine.PRIV_OPER.PRIV_CAMERA_ADD_DEL to false
                ).map { (operId, access) ->
                    AuthPrivilegeOper.Data(
                        objId = operId.ordinal,
                        access = access
                    )
                }
            )
            "authPrivOper" to Gson().toJson(authPrivOper)
        }
    }

    /**
     * Represents the authentication camera list containing camera access permissions.
     */
    private data class AuthCamList(
        @SerializedName("data")
        val data: List<Data>
    ) {
        /**
         * Represents the camera data.
         */
        data class Data(
            @SerializedName("objId")
            val objId: Int,
            @SerializedName("liveview")
            val liveview: Boolean,
            @SerializedName("playback")
            val playback: Boolean,
            @SerializedName("lens")
            val lens: Boolean = false,
            @SerializedName("audio")
            val audio: Boolean = false,
            @SerializedName("digitalOut")
            val digitalOut: Boolean = false
        )
    }

    /**
     * Represents the authentication privilege operations.
     */
    private data class AuthPrivilegeOper(
        @SerializedName("data")
        val data: List<Data>
    ) {
        /**
         * Represents a privilege operation and its access flag.
         */
        data class Data(
            @SerializedName("objId")
            val objId: Int,
            @SerializedName("access")
            val access: Boolean
        )
    }

    /** The constant of "privilege" */
    private const val KEY_PRIVILEGE = "privilege"

    /** The constant of "privProfileId" */
    private const val KEY_PRIVILEGE_PROFILE_ID = "privProfileId"

    /** The constant of "name" */
    private const val KEY_NAME = "name"

    /** The constant of "editPrivContent" */
    private const val KEY_EDIT_PRIVILEGE_CONTENT = "editPrivContent"

    /** The constant of "authCamList" */
    private const val KEY_AUTH_CAM_LIST = "authCamList"

    /** The constant of "authPrivOper" */
    private const val KEY_AUTH_PRIVILEGE_OPER = "authPrivOper"

    /** The constant of "EditPrivilege" */
    private const val METHOD_EDIT_PRIVILEGE = "EditPrivilege"
}
