/*
 * Holds one user's account, profile and privilege data, plus a derived avatar letter.
 */
package com.zalvono.bee.cam.ui.settings.model

import java.util.Locale

data class User(
    val systemUserId: Long,
    val inviteId: String,
    val name: String,
    val email: String,
    val avatarUrl: String,
    val displayName: String,
    val description: String,
    val privilege: Int,
    val privilegeProfileId: Int,
    val privilegeProfileName: String,
    val hasAccess: Boolean,
) {
    /**
     * Uppercases the first character of displayName in the default locale, so "alice" gives "A";
     * an empty displayName gives null.
     */
    val avatarText: String?
        get() = displayName.firstOrNull()?.uppercase(Locale.getDefault())
}
