/*
 * Carries the user's identity, the current station's identity and admin flag, and a notification
 * flag as one immutable value. create builds it from the auth-layer user and an optional station,
 * and DEFAULT holds false and null in every field.
 */
package com.zalvono.bee.cam.ui.more.model

import com.zalvono.bee.cam.data.local.extension.identifier
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo

data class BCAccountInfo(
    val isAdmin: Boolean,
    val stationId: String?,
    val stationName: String?,
    val userId: String?,
    val userName: String?,
    val userAvatar: String?,
    val hasNotify: Boolean,
) {
    companion object {
        val DEFAULT = BCAccountInfo(
            false,
            null,
            null,
            null,
            null,
            null,
            false,
        )

        /**
         * With a null station, isAdmin falls back to false and both station fields stay null,
         * while the user fields are taken from user as given.
         */
        fun create(user: BeeUserInfo, station: BeeStation?, hasNotify: Boolean) =
            BCAccountInfo(
                station?.isAdmin() ?: false,
                station?.identifier,
                station?.name,
                user.identifier,
                user.name,
                user.avatar,
                hasNotify
            )
    }
}
