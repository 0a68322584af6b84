/*
 * Maps a host token model to PushHostToken, using defaultSnsSite when snsSite is null.
 */
package com.zalvono.sylibx.beestation.push.domain.model.dsm

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.HostTokenModel

/**
 * A null oauthID or token throws NullPointerException.
 */
fun HostTokenModel.toPushHostToken(defaultSnsSite: String) = PushHostToken(
    oauthID = oauthID!!,
    pushBrowserServer = pushBrowserServer,
    snsSite = snsSite ?: defaultSnsSite,
    token = token!!
)
