/*
 * Sealed set of authentication steps, each fixed as cancelable or not; only BSMAuth can be
 * cancelled.
 */
package com.zalvono.sylibx.beestation.auth.util

import com.zalvono.sylibx.beestation.auth.data.BeeStation

sealed class BSAuthStep(val cancelable: Boolean) {

    object CloudAuth : BSAuthStep(false)
    class BSMSwitch(val current: BeeStation?, val next: BeeStation, val isRedirect: Boolean = false) : BSAuthStep(false)
    class BSMAuth(val station: BeeStation, val isRedirect: Boolean = false) : BSAuthStep(true)
}
