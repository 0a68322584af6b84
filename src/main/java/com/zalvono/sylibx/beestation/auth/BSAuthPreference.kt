/*
 * Persists authentication state as Gson JSON strings in two private SharedPreferences files. Cloud
 * keeps the cloud user's login info and station list in the file named cloud. Station keeps in the
 * file named station one current station with its login info, plus a per-station copy keyed by
 * station id. Every read returns null when its key is absent, so callers must handle a missing
 * login. The two objects share only the lazily created Gson instance, and clearing one file leaves
 * the other untouched.
 */
package com.zalvono.sylibx.beestation.auth

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalvono.sylibx.beestation.auth.data.BeeStation
import com.zalvono.sylibx.beestation.auth.data.BeeStationLoginInfo
import com.zalvono.sylibx.beestation.auth.data.BeeUserInfo

object BSAuthPreference {

    /**
     * Created on first use and shared by both nested objects; this one instance serializes every
     * stored value.
     */
    private val gson: Gson by lazy { Gson() }

    object Cloud {

        private const val KEY_PREFERENCES = "cloud"
        private const val KEY_CURRENT_LOGIN_INFO = "current_login_info"
        private const val KEY_STATION_LIST = "current_station_list"

        private fun getSharePreferences(ctx: Context): SharedPreferences {
            return ctx.getSharedPreferences(KEY_PREFERENCES, MODE_PRIVATE)
        }

        /**
         * Wipes the whole cloud file, so the saved station list is removed along with the login
         * info.
         */
        fun clearLoginInfo(ctx: Context) {
            getSharePreferences(ctx).edit {
                clear()
            }
        }

        fun saveLoginInfo(ctx: Context, loginInfo: BeeUserInfo) {
            getSharePreferences(ctx).edit {
                putString(KEY_CURRENT_LOGIN_INFO, gson.toJson(loginInfo))
            }
        }

        internal fun hasLoginInfo(ctx: Context): Boolean {
            return getSharePreferences(ctx).contains(KEY_CURRENT_LOGIN_INFO)
        }

        /**
         * The contains check returns null for a login that was never saved, before any JSON is
         * parsed.
         */
        fun retrieveLoginInfo(ctx: Context): BeeUserInfo? {
            return with(getSharePreferences(ctx)) {
                if (!contains(KEY_CURRENT_LOGIN_INFO)) return null

                gson.fromJson(getString(KEY_CURRENT_LOGIN_INFO, ""), BeeUserInfo::class.java)
            }
        }

        fun saveStationList(ctx: Context, station: List<BeeStation>) {
            getSharePreferences(ctx).edit {
                putString(KEY_STATION_LIST, gson.toJson(station))
            }
        }

        fun retrieveStationList(ctx: Context): List<BeeStation>? {
            return with(getSharePreferences(ctx)) {
                if (!contains(KEY_STATION_LIST)) return null
                // The element type of List<BeeStation> is erased at runtime, so this parameterized
                // TypeToken is what lets Gson build BeeStation elements instead of generic maps.
                val genericType =
                    TypeToken.getParameterized(List::class.java, BeeStation::class.java).type

                gson.fromJson(getString(KEY_STATION_LIST, ""), genericType)
            }
        }
    }

    object Station {

        private const val KEY_PREFERENCES = "station"
        private const val KEY_CURRENT_STATION = "current_station"
        private const val KEY_CURRENT_LOGIN_INFO = "current_login_info"
        private const val KEY_STATION_LOGIN_INFO = "station_login_info"

        private fun getSharePreferences(ctx: Context): SharedPreferences {
            return ctx.getSharedPreferences(KEY_PREFERENCES, MODE_PRIVATE)
        }

        /**
         * Each station's own copy lives under station_login_info_<id>; for example, id 42 gives
         * station_login_info_42. Stations with the same id share one entry.
         */
        private fun getLoginInfoKey(beeStation: BeeStation) =
            KEY_STATION_LOGIN_INFO + "_" + beeStation.id

        /**
         * Removes the current station, its login info and every per-station entry at once.
         */
        fun clearLoginInfo(ctx: Context) {
            getSharePreferences(ctx).edit {
                clear()
            }
        }

        /**
         * The current pair is read from the stored values before this edit applies. It is dropped
         * only if its station equals this one (compared with ==), while the per-station entry is
         * always removed.
         */
        fun clearLoginInfo(ctx: Context, beeStation: BeeStation) {
            getSharePreferences(ctx).edit {
                retrieveLoginInfo(ctx)?.let { current ->
                    if (current.first == beeStation) {
                        remove(KEY_CURRENT_STATION)
                        remove(KEY_CURRENT_LOGIN_INFO)
                    }
                }
                remove(getLoginInfoKey(beeStation))
            }
        }

        /**
         * With replace true, the station becomes the current one. With replace false, the current
         * login info is refreshed only if this station is already current, so another station
         * never overwrites it. In both cases the per-station copy is written; for example, saving
         * B with replace false while A is current updates only B's own entry.
         */
        fun saveLoginInfo(
            ctx: Context,
            beeStation: BeeStation,
            loginInfo: BeeStationLoginInfo,
            replace: Boolean
        ) {
            getSharePreferences(ctx).edit {
                if (replace) {
                    putString(KEY_CURRENT_STATION, gson.toJson(beeStation))
                    putString(KEY_CURRENT_LOGIN_INFO, gson.toJson(loginInfo))
                } else if (isMajorStation(ctx, beeStation)) {
                    putString(KEY_CURRENT_LOGIN_INFO, gson.toJson(loginInfo))
                }
                putString(getLoginInfoKey(beeStation), gson.toJson(loginInfo))
            }
        }

        /**
         * Both the current station and its login info must be stored; if either key is missing,
         * the result is null rather than a half-filled pair.
         */
        fun retrieveLoginInfo(ctx: Context): Pair<BeeStation, BeeStationLoginInfo>? {
            return with(getSharePreferences(ctx)) {
                if (!contains(KEY_CURRENT_STATION)) return null
                if (!contains(KEY_CURRENT_LOGIN_INFO)) return null

                val station =
                    gson.fromJson(getString(KEY_CURRENT_STATION, ""), BeeStation::class.java)
                Pair(
                    station,
                    gson.fromJson(
                        getString(KEY_CURRENT_LOGIN_INFO, ""),
                        BeeStationLoginInfo::class.java
                    )
                )
            }
        }

        /**
         * Checks the current pair first, then falls back to the station's own entry, and returns
         * null if neither holds this station.
         */
        fun retrieveLoginInfo(ctx: Context, beeStation: BeeStation): BeeStationLoginInfo? {
            retrieveLoginInfo(ctx)?.let {
                if (it.first == beeStation) return it.second
            }

            return with(getSharePreferences(ctx)) {
                val loginInfoKey = getLoginInfoKey(beeStation)

                if (!contains(loginInfoKey)) return null

                gson.fromJson(getString(loginInfoKey, ""), BeeStationLoginInfo::class.java)
            }
        }

        /**
         * True only when a current station is stored and equals the given one; when nothing is
         * stored, the result is false.
         */
        fun isMajorStation(context: Context, beeStation: BeeStation): Boolean {
            return retrieveLoginInfo(context)?.first == beeStation
        }
    }
}
