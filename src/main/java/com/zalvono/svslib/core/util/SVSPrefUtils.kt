/*
 * Wraps the app's default SharedPreferences, plus a separate private file for the login URL,
 * behind typed getters and setters. It stores the server package version, as one build number and
 * as a major.minor.small triple, and SVSPkgVersionUtils reads these for its feature gates. The
 * current login data is kept as Gson JSON encrypted through KsHelper. Every write uses apply(),
 * which updates the in-memory values at once and writes to disk in the background. Listeners that
 * log each change are registered at most once per usage name and held in a map.
 */
package com.zalvono.svslib.core.util

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zalvono.svslib.core.define.SVSDefine
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.sylib.security.KsHelper
import com.zalvono.sylibx.login.model.LoginData

import kotlin.jvm.JvmStatic

object SVSPrefUtils {
    const val LOG_LEVEL = "log_level"
    const val DEVELOPER_MODE = "developer_mode"
    private const val SVS_PACKAGE_BUILD_VERSION = "svs_package_build_version"
    private const val SVS_PACKAGE_BUILD_MAJOR = "svs_package_build_major"
    private const val SVS_PACKAGE_BUILD_MINOR = "svs_package_build_minor"
    private const val SVS_PACKAGE_BUILD_SMALL = "svs_package_build_small"
    private const val PREF_KEY_PLAYER_MUTE = "player_mute"
    private const val PIP_MODE = "pip_mode"
    private const val DECODER_WORKAROUND_TYPE = "decoder_workaround_type"
    private const val PREF_KEY_LOGIN_URL = "login_url"
    private const val PREF_NAME_LOGIN_URL = "pref_login_url"
    private const val CURRENT_LOGIN_DATA = "login_data"
    private const val DEFAULT_PIP_MODE = false
    private const val SVS_SETTINGS_USER_PRIV = "userPriv"
    private const val SVS_SETTINGS_IS_ADMIN = "isAdmin"
    private const val LAST_LOGIN_ADDRESS = "address"
    private const val LAST_LOGIN_ACCOUNT = "account"
    private const val LAST_LOGIN_SERIAL = "serial"
    private const val NOTI_ADDRESS_DEFAULT = "NoAddress"
    private const val NOTI_ACCOUNT_DEFAULT = "NoAccount"
    private const val NOTI_SERIAL_DEFAULT = ""
    private const val DEVELOPER_FRAGMENT_TYPE = "developer_fragment_type"
    private const val PREF_FIREBASE_ANALYTICS = "enable_firebase_analytics"
    /**
     * Keyed by usage name, the map blocks duplicate registration and keeps each listener strongly
     * reachable, since SharedPreferences holds registered listeners only weakly.
     */
    private val preferenceChangeListenerMap = HashMap<String, SharedPreferences.OnSharedPreferenceChangeListener>()

    /**
     * Looked up again on each access from SVSManager.context, so that context must be available
     * before any accessor here is called.
     */
    private val defaultPreference: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(SVSManager.context)


    /**
     * getLoginPreference already registers the login file under its file name, so after this call
     * that file has two logging listeners, tagged pref_login_url and LoginSharedPreference.
     */
    fun initPreferenceChangeListeners(context: Context) {
        registerPreferenceChangeListener(defaultPreference, "DefaultSharedPreference")
        registerPreferenceChangeListener(getLoginPreference(context), "LoginSharedPreference")
    }

    @JvmStatic
    fun registerPreferenceChangeListener(preferences: SharedPreferences?, usageName: String) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { changedPreferences: SharedPreferences?, key: String? ->
            val value = changedPreferences?.all?.filter {
                it.key == key
            }?.values?.print()
            LogUtility.d(usageName, "Content changed: Key=$key, Value=$value")
        }

        preferenceChangeListenerMap.let {
            // The first registration for a name wins: a later call with the same name but other
            // preferences is ignored, and null preferences still claim the name without
            // registering anything.
            if (!it.containsKey(usageName)) {
                it[usageName] = listener

                preferences?.registerOnSharedPreferenceChangeListener(listener)
            }
        }
    }

    /**
     * Returns -1 when never stored, as do minor and small; SVSPkgVersionUtils then treats the
     * server as older than any non-negative target.
     */
    var svsPkgBuildMajor: Int
        @JvmName("getSVSPkgBuildMajor")
        get() = defaultPreference.getInt(SVS_PACKAGE_BUILD_MAJOR, -1)
        @JvmName("setSVSPkgBuildMajor")
        set(major) {
            defaultPreference.edit().putInt(SVS_PACKAGE_BUILD_MAJOR, major).apply()
        }

    var svsPkgBuildMinor: Int
        @JvmName("getSVSPkgBuildMinor")
        get() = defaultPreference.getInt(SVS_PACKAGE_BUILD_MINOR, -1)
        @JvmName("setSVSPkgBuildMinor")
        set(minor) {
            defaultPreference.edit().putInt(SVS_PACKAGE_BUILD_MINOR, minor).apply()
        }

    var svsPkgBuildSmall: Int
        @JvmName("getSVSPkgBuildSmall")
        get() = defaultPreference.getInt(SVS_PACKAGE_BUILD_SMALL, -1)
        @JvmName("setSVSPkgBuildSmall")
        set(small) {
            defaultPreference.edit().putInt(SVS_PACKAGE_BUILD_SMALL, small).apply()
        }

    /**
     * Stored independently of the major/minor/small triple; writing one leaves the other
     * unchanged.
     */
    fun setSVSPackageBuildVersion(version: Int) {
        defaultPreference.edit().putInt(SVS_PACKAGE_BUILD_VERSION, version).apply()
    }

    fun getSVSPkgBuildVersion(): Int {
        // Falls back to 0 when unset, so every build-number gate stays false until this is
        // written.
        return defaultPreference.getInt(SVS_PACKAGE_BUILD_VERSION, SVSPkgVersionUtils.DEF_PACKAGE_BUILD_VERSION)
    }

    fun getSVSPkgBuildVersionString(): String {
        // For example 9.2.1 once all parts are set; parts never set show as -1, giving -1.-1.-1.
        return "$svsPkgBuildMajor.$svsPkgBuildMinor.$svsPkgBuildSmall"
    }

    // The login URL is kept in its own preference file
    private fun getLoginPreference(context: Context): SharedPreferences {
        val preference = context.getSharedPreferences(PREF_NAME_LOGIN_URL, Context.MODE_PRIVATE)
        // Runs on every getLoginUrl and setLoginUrl, but the map check lets the registration
        // happen only once.
        registerPreferenceChangeListener(preference, PREF_NAME_LOGIN_URL)
        return preference
    }

    fun setLoginUrl(context: Context, url: String) {
        getLoginPreference(context).edit().putString(PREF_KEY_LOGIN_URL, url).apply()
    }

    fun getLoginUrl(context: Context): String {
        return getLoginPreference(context).getString(PREF_KEY_LOGIN_URL, "")!!
    }

    /**
     * Defaults to NoAddress; lastLoginAccount defaults to NoAccount and lastLoginSerial to an
     * empty string.
     */
    var lastLoginAddress: String
        get() = defaultPreference.getString(LAST_LOGIN_ADDRESS, NOTI_ADDRESS_DEFAULT)!!
        set(address) {
            defaultPreference.edit().putString(LAST_LOGIN_ADDRESS, address).apply()
        }

    var lastLoginAccount: String
        get() = defaultPreference.getString(LAST_LOGIN_ACCOUNT, NOTI_ACCOUNT_DEFAULT)!!
        set(account) {
            defaultPreference.edit().putString(LAST_LOGIN_ACCOUNT, account).apply()
        }

    var lastLoginSerial: String
        get() = defaultPreference.getString(LAST_LOGIN_SERIAL, NOTI_SERIAL_DEFAULT)!!
        set(serial) {
            defaultPreference.edit().putString(LAST_LOGIN_SERIAL, serial).apply()
        }

    /**
     * Returns null when KsHelper.get gives null, nothing is stored, or the decrypted text is not
     * valid JSON. Only JsonSyntaxException is caught, so anything else thrown while decrypting or
     * parsing reaches the caller.
     */
    fun getCurrentLoginData(context: Context): LoginData? {
        var data: LoginData? = null
        KsHelper.get(context)?.let { helper ->
            defaultPreference.getString(CURRENT_LOGIN_DATA, null)?.let { res ->
                try {
                    data = Gson().fromJson(helper.decryptAsString(res), LoginData::class.java)
                } catch (e: JsonSyntaxException) {
                    // ignore
                }

            }
        }
        return data
    }


    /**
     * A null loginData becomes the Gson text null, which is still encrypted and stored and reads
     * back as null. If KsHelper or encrypt yields null, nothing is written and the previous value
     * stays.
     */
    fun setCurrentLoginData(context: Context, loginData: LoginData?) {
        KsHelper.get(context)?.let { helper ->
            Gson().toJson(loginData)?.let {
                helper.encrypt(it)?.let { c ->
                    defaultPreference.edit().putString(CURRENT_LOGIN_DATA, c.encoded).apply()
                }
            }
        }
    }

    fun clearCurrentLoginData(context: Context) {
        defaultPreference.edit().remove(CURRENT_LOGIN_DATA).apply()
    }

    fun setIsAdmin(isAdmin: Int) {
        defaultPreference.edit().putInt(SVS_SETTINGS_IS_ADMIN, isAdmin).apply()
    }


    // The flag is stored as an int; any non-zero value means admin
    fun getIsAdmin(): Boolean {
        // Defaults to 0, so an unset flag reads as not admin.
        return defaultPreference.getInt(SVS_SETTINGS_IS_ADMIN, 0) != 0
    }

    fun setUserPriv(userPriv: Int) {
        defaultPreference.edit().putInt(SVS_SETTINGS_USER_PRIV, userPriv).apply()
    }

    fun getUserPriv(): SVSDefine.PrivAuth {
        // Passes -1 when no privilege has been stored; SVSDefine.PrivAuth.get decides what that
        // maps to.
        return SVSDefine.PrivAuth.get(defaultPreference.getInt(SVS_SETTINGS_USER_PRIV, -1))
    }

    fun setPlayerMute(isMute: Boolean) {
        defaultPreference.edit().putBoolean(PREF_KEY_PLAYER_MUTE, isMute).apply()
    }

    /**
     * Get player mute or not.
     *
     * @return mute or not
     */
    fun getPlayerMute(): Boolean {
        return defaultPreference.getBoolean(PREF_KEY_PLAYER_MUTE, false)
    }

    fun setFirebaseAnalyticsEnabled(enabled: Boolean) {
        defaultPreference.edit().putBoolean(PREF_FIREBASE_ANALYTICS, enabled).apply()
    }

    fun getFirebaseAnalyticsEnabled(): Boolean {
        return defaultPreference.getBoolean(PREF_FIREBASE_ANALYTICS, false)
    }

    fun getPIPModeEnabled(): Boolean {
        return defaultPreference.getBoolean(PIP_MODE, DEFAULT_PIP_MODE)
    }

    fun getLogLevel(): String? {
        return defaultPreference.getString(LOG_LEVEL, "DEBUG")
    }

    fun setDeveloperModeEnabled(enabled: Boolean) {
        defaultPreference.edit().putBoolean(DEVELOPER_MODE, enabled).apply()
    }

    fun getDeveloperModeEnabled(): Boolean {
        return defaultPreference.getBoolean(DEVELOPER_MODE, false)
    }

    fun setDeveloperFragmentType(type: String?) {
        // A null type removes the key, since putString with null acts as remove, and
        // getDeveloperFragmentType then returns an empty string.
        defaultPreference.edit().putString(DEVELOPER_FRAGMENT_TYPE, type).apply()
    }

    fun getDeveloperFragmentType(): String {
        return defaultPreference.getString(DEVELOPER_FRAGMENT_TYPE, "")!!
    }

    /**
     * Stored as a string, not an int, and returns "0" when unset.
     */
    fun getWorkaroundType(): String = defaultPreference.getString(DECODER_WORKAROUND_TYPE, "0")!!
}
