package com.zalvono.dscam.debug

import android.widget.Toast
import com.zalvono.bee.cam.domain.BCPushManager
import com.zalvono.svslib.core.model.SVSManager
import com.zalvono.svslib.core.util.FeatureUtility
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.syhttp3.util.QuickConnectUtil

object NewDebugUtility : FeatureUtility {
    const val FORCE_DISABLE_WEBSOCKET = "debug_force_disable_websocket"

    /**
     * Backed directly by SVSPrefUtils, so the value persists across launches.
     */
    override var enabled: Boolean
        get() = SVSPrefUtils.developerModeEnabled
        set(value) {
            SVSPrefUtils.developerModeEnabled = value
        }

    fun getPasswordSet(): HashSet<String> {
        return DebugType.passwordSet
    }

    /**
     * The stored code selects which debug fragment is built; a code matching no DebugType yields
     * null.
     */
    fun getCurrentPassword(): String {
        return SVSPrefUtils.developerFragmentType
    }

    fun setCurrentPassword(password: String) {
        SVSPrefUtils.developerFragmentType = password
    }

    fun getCurrentFragment(): DebugSettingsBaseFragment? {
        return DebugType.genFragmentByPassword(getCurrentPassword())
    }

    fun getWorkaroundType(): String {
        return SVSPrefUtils.getWorkaroundType()
    }

    fun getSVSVersionText(): String {
        // Format is "major.minor.small - build", all read from SVSPrefUtils.
        return "${SVSPrefUtils.getSVSPkgBuildMajor()}.${SVSPrefUtils.getSVSPkgBuildMinor()}.${SVSPrefUtils.getSVSPkgBuildSmall()} - ${SVSPrefUtils.getSVSPkgBuildVersion()}"
    }

    /**
     * Order matters: the preference and QuickConnectUtil flag are updated before the callback, so
     * a callback that finishes the activity runs last.
     */
    fun setDeveloperMode(value: Boolean, callback: (() -> Unit)? = null) {
        enabled = value
        Toast.makeText(SVSManager.getContext(), "Developer mode ${if (value) "on" else "off"}", Toast.LENGTH_LONG).show()
        DebugUtility.setDebugSetting("debug_quickconnect_log", value)
        QuickConnectUtil.enableLog = value
        callback?.invoke()
    }

    suspend fun getCurrentTargetIdStatus(): TargetIdStatus {
        // A missing station and a station without an id both report NoStationSelected.
        val currentStation = BSAuthManager.localInfo ?: return TargetIdStatus.NoStationSelected
        val id = currentStation.second?.id ?: return TargetIdStatus.NoStationSelected
        // A null target id from the push manager means NotPaired.
        return BCPushManager.instance.getTargetId(id)?.let {
            TargetIdStatus.HasTargetId(it)
        } ?: TargetIdStatus.NotPaired
    }

    private enum class DebugType(private val password: String) {
        Base("synolog"),
        Advanced("synodebug"),
        Developer("synodev");

        companion object {
            val passwordSet = DebugType.values().mapTo(HashSet<String>()) { it.password }

            fun genFragmentByPassword(password: String): DebugSettingsBaseFragment? {
                // Exact string match only; anything else returns null.
                return when {
                    password == Base.password -> DebugSettingsBaseFragment()
                    password == Advanced.password -> DebugSettingsAdvancedFragment()
                    password == Developer.password -> DebugSettingsDeveloperFragment()
                    else -> null
                }
            }
        }
    }
}
