/*
 * Groups a station, its login info and the cookie jar for its requests.
 */
package com.zalvono.sylibx.beestation.auth.data

import okhttp3.CookieJar

data class BeeStationSession(val beeStation: BeeStation,
                             val beeStationLoginInfo: BeeStationLoginInfo,
                             val beeStationCookieJar: CookieJar)
