package com.zalvono.sylibx.beestation.push.domain.model.dsm

import com.zalvono.sylibx.beestation.push.data.remote.model.dsm.MyDSCenterInfoModel

/**
 * Throws NullPointerException if any source field other than criticalVersionDomain is null.
 */
fun MyDSCenterInfoModel.toDSCenterInfo() = DSCenterInfo(
    account = account!!,
    activated = activated!!,
    authKey = authKey!!,
    criticalVersionDomain = criticalVersionDomain,
    isLoggedIn = isLoggedIn!!
)
