/*
 * Gives user info a string identifier, returning its id unchanged.
 */
package com.zalvono.bee.cam.data.local.extension

import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo

val BeeUserInfo.identifier: String
    get() = id
