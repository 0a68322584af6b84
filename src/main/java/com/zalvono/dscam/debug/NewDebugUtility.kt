/*
 * Keeps developer mode state in SVSPrefUtils and maps the stored password to one of three debug
 * screens: base, advanced or developer, each a subclass of the one before. It also supplies values
 * for those screens: the workaround type, the version text and the push target id status.
 */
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

    override var enabled: Boolean
        get() = SVSPrefUtils.getDeveloperModeEnabled()
        set(value) {
            SVSPrefUtils.setDeveloperModeEnabled(value)
        }

    val passwordSet: HashSet<String>
        get() = DebugType.passwordSet

    /**
     * The stored password selects the debug screen; any value outside passwordSet makes
     * currentFragment null.
     */
    var currentPassword: String
        get() = SVSPrefUtils.getDeveloperFragmentType()
        set(password) {
            SVSPrefUtils.setDeveloperFragmentType(password)
        }

    /**
     * Each read builds a new fragment instance.
     */
    val currentFragment: DebugSettingsBaseFragment?
        get() = DebugType.genFragmentByPassword(currentPassword)

    fun getWorkaroundType(): String {
        return SVSPrefUtils.getWorkaroundType()
    }

    fun getSVSVersionText(): String {
        // Joins the major, minor and small build numbers with dots, then adds the build version
        // after a dash, for example 1.2.3 - 456.
        return "${SVSPrefUtils.svsPkgBuildMajor}.${SVSPrefUtils.svsPkgBuildMinor}.${SVSPrefUtils.svsPkgBuildSmall} - ${SVSPrefUtils.getSVSPkgBuildVersion()}"
    }

    /**
     * The QuickConnect log preference and flag follow the new mode, so turning developer mode off
     * also stops that logging; the callback runs last, after the toast.
     */
    fun setDeveloperMode(value: Boolean, callback: (() -> Unit)? = null) {
        enabled = value
        Toast.makeText(SVSManager.context, "Developer mode ${if (value) "on" else "off"}", Toast.LENGTH_LONG).show()
        DebugUtility.setDebugSetting("debug_quickconnect_log", value)
        QuickConnectUtil.enableLog = value
        callback?.invoke()
    }

    /**
     * Returns NoStationSelected when there is no local info or it carries no id, NotPaired when
     * the push manager has no target id for that id, and HasTargetId otherwise.
     */
    suspend fun getCurrentTargetIdStatus(): TargetIdStatus {
        val currentStation = BSAuthManager.getLocalInfo() ?: return TargetIdStatus.NoStationSelected
        val id = currentStation.second?.id ?: return TargetIdStatus.NoStationSelected
        return BCPushManager.getInstance().getTargetId(id)?.let {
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
