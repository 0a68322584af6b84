/*
 * Converts a HostTokenModel into a PushHostToken, substituting the caller's default when snsSite
 * is null; a null oauthID or token throws NullPointerException.
 */
package com.zalvono.bee.cam.domain.extension

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel
import com.zalvono.sylibx.beestation.push.domain.model.dsm.PushHostToken

fun HostTokenModel.toPushHostToken(defaultSnsSite: String) = PushHostToken(
    oauthID = this.oauthID!!,
    pushBrowserServer = this.pushBrowserServer,
    snsSite = this.snsSite ?: defaultSnsSite,
    token = this.token!!,
)
