/*
 * Builds the sign-in settings for one app variant, resolving each of the three main endpoint URLs
 * in a fixed order: the builder's own value, then a process-wide override, then the chosen
 * region's default. The companion object holds those overrides in static fields. `init` loads them
 * from shared preferences and `saveRegionType` updates them, so `init` must run before `build` for
 * stored choices to take effect. Region entries turn bare domains into https URLs. The
 * manage-station URL is rebuilt on every read from a stored base plus the app type.
 */
package com.zalvono.sylibx.beestation.auth

import android.content.Context

import androidx.core.content.edit

import com.zalvono.sylibx.syhttp3.SyHttpClient

import okhttp3.OkHttpClient

/**
 * The constructor is private and every public property has a private setter, so instances come
 * only from `Builder.build` and cannot be changed by callers afterwards.
 */
class BSAuthConfiguration private constructor(val appType: AppType) {
    /**
     * The China and global entries of each pair share `id` and `session` and differ in `region`
     * and both schemes. `NULL` passes four empty strings and leaves `session` null.
     */
    enum class AppType(val id: String, val region: String, val authScheme: String, val setupScheme: String, val session: String? = null) {
        DRIVE("drive", "global", "synobeestationdrive", "synobsfilessetup", "synologydrive"),
        DRIVE_CHINA("drive", "cn", "synobeestationdrivecn", "synobsfilessetupcn", "synologydrive"),
        PHOTO("photos", "global", "synobeestationphotos", "synobsphotossetup", "synofoto"),
        PHOTO_CHINA("photos", "cn", "synobeestationphotoscn", "synobsphotossetupcn", "synofoto"),
        BEE_CAMERA("beecam", "global", "synobeecam-auth", "synobeecam-fti", "SurveillanceStation"),
        BEE_CAMERA_CHINA("beecam", "cn", "synobeecamcn-auth", "synobeecamcn-fti", "SurveillanceStation"),
        NULL("","","","");

        /**
         * Checks identity against the three China entries only, so `NULL` counts as not China.
         */
        val isChina: Boolean
            get() = this == DRIVE_CHINA || this == PHOTO_CHINA || this == BEE_CAMERA_CHINA

        /**
         * Prints only `id`, so a global entry and its China twin (for example `DRIVE` and
         * `DRIVE_CHINA`) both print "drive".
         */
        override fun toString(): String {
            return id
        }
    }

    /**
     * These vars are declared in the class body, not the primary constructor, so the generated
     * equals, hashCode, copy and toString cover only `appType`.
     */
    data class Builder(val appType: AppType) {
        var regionType: RegionType? = null
        var authUrl: String = ""
        var manageStationUrl = ""
        var manageAccountUrl: String = ""
        var kbBSMBusyUrl: String = ""
        var kbBSMFindUrl: String = ""
        var kbVerifyCNUrl: String = ""
        var packageCapabilities: List<PackageCapability> = emptyList()
        var appIcon: Int = 0
        var appName: String = ""
        var appNameImage: Int = 0
        var promoteIcon: Int = 0
        var promoteDescription: String = ""
        var showPromote: Boolean = false
        var showSetting: Boolean = false
        var showManageAccount: Boolean = false
        var showCreateAccount: Boolean = false
        var showAllBeeStation: Boolean = false
        var autoLogin: Boolean = false
        var debugMode = false
        var allowChangeRegionType = true
        var cloudHttpPostProcess: ((OkHttpClient.Builder) -> Unit)? = null
        var webApiSyHttpPostProcess: ((SyHttpClient) -> Unit)? = null
        var authTrackListener: BSAuthTracker.Listener? = null

        fun build(): BSAuthConfiguration {
            // Region precedence is builder value, then the stored override, then the app type.
            // Example: `PHOTO_CHINA` with no builder region and no override gives `CHINA`, but a
            // stored `GLOBAL` override wins even for a China app.
            val selectedRegionType =
                regionType ?: customRegionType ?: if (appType.isChina) RegionType.CHINA else RegionType.GLOBAL

            return BSAuthConfiguration(appType).apply {
                this.regionType = selectedRegionType
                // `ifEmpty` falls back only for an empty string, so any non-empty builder value is
                // kept as given. Only the auth, portal and account URLs consult the custom
                // overrides; the three kb URLs fall back straight to the region.
                this.authUrl = this@Builder.authUrl.ifEmpty { customAuthUrl ?: selectedRegionType.getAuthUrl() }
                this.manageStationUrlBase = this@Builder.manageStationUrl.ifEmpty { customPortalUrl ?: selectedRegionType.getPortalUrl() }
                this.manageAccountUrl = this@Builder.manageAccountUrl.ifEmpty { customAccountUrl ?: selectedRegionType.getAccountUrl() }
                this.kbBSMBusyUrl = this@Builder.kbBSMBusyUrl.ifEmpty { selectedRegionType.kbBSMBusyUrl }
                this.kbBSMFindUrl = this@Builder.kbBSMFindUrl.ifEmpty { selectedRegionType.kbBSMFindUrl }
                this.kbVerifyCNUrl = this@Builder.kbVerifyCNUrl.ifEmpty { selectedRegionType.kbVerifyCNUrl }
                this.packageCapabilities = this@Builder.packageCapabilities
                this.appIcon = this@Builder.appIcon
                this.appName = this@Builder.appName
                this.appNameImage = this@Builder.appNameImage
                this.promoteIcon = this@Builder.promoteIcon
                this.promoteDescription = this@Builder.promoteDescription
                this.showPromote = this@Builder.showPromote
                this.showSetting = this@Builder.showSetting
                this.showManageAccount = this@Builder.showManageAccount
                this.showCreateAccount = this@Builder.showCreateAccount
                this.showAllBeeStation = this@Builder.showAllBeeStation
                this.autoLogin = this@Builder.autoLogin
                this.debugMode = this@Builder.debugMode
                this.allowChangeRegionType = this@Builder.allowChangeRegionType
                this.cloudHttpPostProcess = this@Builder.cloudHttpPostProcess
                this.webApiSyHttpPostProcess = this@Builder.webApiSyHttpPostProcess
                this.authTrackListener = this@Builder.authTrackListener
            }
        }
    }

    var regionType: RegionType = RegionType.GLOBAL
        private set
    var authUrl: String = ""
        private set
    /**
     * Holds the URL without its query string; the getter below appends the query on every read.
     */
    private var manageStationUrlBase: String = ""
    val manageStationUrl: String
        get() = "$manageStationUrlBase?action=one_time&application=${appType.id}&cn_app=${appType.isChina}&by_redirect=true"
    var manageAccountUrl: String = ""
        private set
    var kbBSMBusyUrl: String = ""
        private set
    var kbBSMFindUrl: String = ""
        private set
    var kbVerifyCNUrl: String = ""
        private set
    var packageCapabilities: List<PackageCapability> = emptyList()
        private set
    var appIcon: Int = 0
        private set
    var appName: String = ""
        private set
    var appNameImage: Int = 0
        private set
    var promoteIcon: Int = 0
        private set
    var promoteDescription: String = ""
        private set
    var showPromote: Boolean = false
        private set
    var showSetting: Boolean = false
        private set
    var showManageAccount: Boolean = false
        private set
    var showCreateAccount: Boolean = false
        private set
    var showAllBeeStation: Boolean = false
        private set
    var autoLogin: Boolean = false
        private set
    var debugMode = false
        private set
    var allowChangeRegionType: Boolean = true
        private set
    var cloudHttpPostProcess: ((OkHttpClient.Builder) -> Unit)? = null
        private set
    var webApiSyHttpPostProcess: ((SyHttpClient) -> Unit)? = null
        private set
    var authTrackListener: BSAuthTracker.Listener? = null
        private set

    /**
     * True only when a China app also runs in the China region. A China app whose region was
     * switched to `GLOBAL` gets false.
     */
    val useBuiltInWebViewBrowser: Boolean
        get() = appType.isChina && regionType == RegionType.CHINA

    enum class RegionType(
        val id: String,
        val authDomain: String,
        val portalDomain: String,
        val accountDomain: String,
    ) {
        GLOBAL(
            "global",
            "api.bee.zalvono.com",
            "portal.bee.zalvono.com",
            "account.zalvono.com",
        ),
        CHINA(
            "cn",
            "api.bee.synology.cn",
            "portal.bee.synology.cn",
            "account.synology.cn",
        ),

        ;

        /**
         * Each instance getter passes this entry's domain to the matching companion formatter.
         */
        fun getAuthUrl(): String = getAuthUrl(authDomain)

        fun getPortalUrl(): String = getPortalUrl(portalDomain)

        fun getAccountUrl(): String = getAccountUrl(accountDomain)

        /**
         * These are constant initializers, so every region entry returns the same three kb URLs.
         */
        val kbBSMBusyUrl = "https://sy.to/5dsqs"
        val kbBSMFindUrl = "https://sy.to/3rcv9"
        val kbVerifyCNUrl = "https://sy.to/beeverifycn"

        override fun toString(): String {
            return id
        }

        companion object {
            /**
             * Any id other than `CHINA`'s, including an unknown stored value, maps to `GLOBAL`.
             */
            fun getRegionTypeFromId(id: String) = if (id == CHINA.id) CHINA else GLOBAL

            fun getAuthUrl(domain: String) = "https://$domain/api/"

            fun getPortalUrl(domain: String) = "https://$domain/setup"

            fun getAccountUrl(domain: String) = "https://$domain"
        }
    }

    enum class PackageCapability(val id: String) {
        BEE_CAMERA("bee-cam"),
    }

    companion object {
        const val NAME_BSAUTH_PREFERENCE = "bsauth_preference"
        const val KEY_BSAUTH_REGION_ID = "bsauth_region_id"
        const val KEY_BSAUTH_CUSTOM_DOMAIN = "bsauth_custom_domain"
        const val KEY_BSAUTH_AUTH_DOMAIN = "bsauth_auth_domain"
        const val KEY_BSAUTH_PORTAL_DOMAIN = "bsauth_portal_domain"
        const val KEY_BSAUTH_ACCOUNT_DOMAIN = "bsauth_account_domain"

        /** Overrides applied by [Builder.build]; null means the region's default is used. */
        var customRegionType: RegionType? = null

        /**
         * Set by `init` only when the custom-domain flag is on and a non-empty domain is stored.
         */
        var customAuthUrl: String? = null

        var customPortalUrl: String? = null

        var customAccountUrl: String? = null

        /**
         * Fills the static overrides from the preference file. It assigns `customRegionType` on
         * every call, but each URL override is assigned only when its stored domain is present.
         */
        internal fun init(context: Context) {
            val sp = context.getSharedPreferences(NAME_BSAUTH_PREFERENCE, Context.MODE_PRIVATE)

            // A missing key returns the "" default, which `takeIf` turns into null, so the region
            // then comes from the builder or the app type.
            customRegionType = sp
                .getString(KEY_BSAUTH_REGION_ID, "")
                ?.takeIf { it.isNotEmpty() }
                ?.let { RegionType.getRegionTypeFromId(it) }

            // The three domain keys are read only when this flag is true; stored domains are
            // otherwise ignored.
            val hasCustomDomain = sp.getBoolean(KEY_BSAUTH_CUSTOM_DOMAIN, false)
            if (hasCustomDomain) {
                sp
                    .getString(KEY_BSAUTH_AUTH_DOMAIN, "")
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { customAuthUrl = RegionType.getAuthUrl(it) }

                sp
                    .getString(KEY_BSAUTH_PORTAL_DOMAIN, "")
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { customPortalUrl = RegionType.getPortalUrl(it) }

                sp
                    .getString(KEY_BSAUTH_ACCOUNT_DOMAIN, "")
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { customAccountUrl = RegionType.getAccountUrl(it) }
            }
        }

        /**
         * Persists the region and sets the in-memory override, so later builds use it without
         * calling `init` again.
         */
        internal fun saveRegionType(context: Context, regionType: RegionType) {
            context.getSharedPreferences(NAME_BSAUTH_PREFERENCE, Context.MODE_PRIVATE).run {
                // The androidx `edit` extension applies asynchronously by default, so the file may
                // not be written yet when this method returns, though the field below is already
                // updated.
                edit {
                    putString(KEY_BSAUTH_REGION_ID, regionType.id)
                }
            }
            customRegionType = regionType
        }
    }
}
