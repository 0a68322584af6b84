/*
 * Gson target for privilege profiles, each listing the cameras it authorizes with per-camera
 * permission flags. Primitive fields default to 0 or false, so a missing key looks the same as an
 * explicit zero or false. Nullable fields stay null when their key is missing.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

class UserPrivilegeListModel {
    @SerializedName("ProfList")
    var profList: List<Prof>? = null
        private set

    /**
     * One privilege profile; id and privilege read 0 when the reply omits them.
     */
    class Prof {
        @SerializedName("id")
        var id = 0
            private set

        @SerializedName("name")
        val name = ""

        @SerializedName("privilege")
        var privilege = 0
            private set

        /**
         * Null when the key is absent, which is distinct from an empty list.
         */
        @SerializedName("authCamList")
        var authCamList: List<AuthCam>? = null
            private set

        class AuthCam {
            @SerializedName("objId")
            var objId = 0
                private set

            @SerializedName("groupingId")
            var groupingId = 0
                private set

            @SerializedName("objName")
            val objName = ""

            @SerializedName("type")
            var type = 0
                private set

            @SerializedName("lens")
            var lens = false
                private set

            /**
             * Unlike lens, this flag is nullable, so an absent key stays distinguishable from
             * false.
             */
            @SerializedName("isFisheye")
            var isFisheye: Boolean? = null
                private set

            @SerializedName("audio")
            var audio = false
                private set

            @SerializedName("digitalOut")
            var digitalOut = false
                private set

            @SerializedName("liveview")
            var liveview = false
                private set

            @SerializedName("playback")
            var playback = false
                private set

            /**
             * status and deviceType are nullable Ints whose codes are not interpreted in this
             * class.
             */
            @SerializedName("status")
            var status: Int? = null
                private set

            @SerializedName("deviceType")
            var deviceType: Int? = null
                private set
        }
    }
}
