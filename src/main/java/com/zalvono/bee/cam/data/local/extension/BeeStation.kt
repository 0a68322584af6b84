/*
 * Gives a station a string identifier by converting its id.
 */
package com.zalvono.bee.cam.data.local.extension

import com.zalvono.sylibx.beestation.auth.data.BeeStation

val BeeStation.identifier: String
    get() = id.toString()
