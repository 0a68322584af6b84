/*
 * Gson target for a user list reply: an invite limit plus user entries, each with a role and an
 * invitation state. Every property is nullable and has a private setter, so only deserialization
 * fills them. Callers must handle null for missing keys or unrecognized enum strings.
 */
package com.zalvono.bee.cam.data.remote.model

import com.google.gson.annotations.SerializedName

class UserListModel {
    /**
     * Taken as sent by the server; nothing here checks it against the size of users.
     */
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
         * The JSON "id" key is exposed as inviteId and is separate from systemUserId.
         */
        @SerializedName("id")
        var inviteId: String? = null
            private set

        @SerializedName("name")
        var name: String? = null
            private set

        @SerializedName("role")
        var role: Role? = null
            private set

        @SerializedName("state")
        var state: State? = null
            private set

        @SerializedName("system_user_id")
        var systemUserId: Long? = null
            private set
    }

    enum class Role {
        @SerializedName("admin")
        ADMIN,

        @SerializedName("user")
        USER,
    }

    /**
     * Invitation lifecycle values; an unrecognized server string leaves state null.
     */
    enum class State {
        @SerializedName("normal")
        NORMAL,

        @SerializedName("invite_expired")
        INVITE_EXPIRED,

        @SerializedName("inviting")
        INVITING,

        @SerializedName("to_be_invited")
        TO_BE_INVITED,
    }
}
