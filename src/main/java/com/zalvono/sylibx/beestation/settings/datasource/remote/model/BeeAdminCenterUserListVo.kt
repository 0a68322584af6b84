/*
 * User list response mapped by Gson, holding a maximum invite count and nested user entries. Every
 * field is nullable with a private setter, so values come only from deserialization, and the
 * extension in BeeAdminCenterUserListVoKt turns them into a UserManagementModel.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import com.google.gson.annotations.SerializedName

class BeeAdminCenterUserListVo {

    @SerializedName("max_invite_user_size")
    var maxInviteUserSize: Int? = null
        private set

    @SerializedName("users")
    var users: List<UserInfoVo>? = null
        private set

    class UserInfoVo {

        @SerializedName("avatar_url")
        var avatarUrl: String? = null
            private set

        @SerializedName("description")
        var description: String? = null
            private set

        @SerializedName("display_name")
        var displayName: String? = null
            private set

        @SerializedName("email")
        var email: String? = null
            private set

        /**
         * The JSON key "id" lands in inviteId, which the converter needs, and users without it are
         * dropped.
         */
        @SerializedName("id")
        var inviteId: String? = null
            private set

        @SerializedName("name")
        var name: String? = null
            private set

        @SerializedName("role")
        var role: String? = null
            private set

        @SerializedName("state")
        var state: String? = null
            private set

        /**
         * Stays a nullable Long and is handed to the UI model unchanged, with no empty default.
         */
        @SerializedName("system_user_id")
        var systemUserId: Long? = null
            private set
    }
}
