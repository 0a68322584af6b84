/*
 * Invite response mapped by Gson, holding an id and an invite URL that only deserialization sets.
 */
package com.zalvono.sylibx.beestation.settings.datasource.remote.model

import com.google.gson.annotations.SerializedName

class BeeAdminCenterUserInviteVo {

    @SerializedName("id")
    var id: String? = null
        private set


    @SerializedName("invite_url")
    var inviteUrl: String? = null
        private set
}
