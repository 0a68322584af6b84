package com.zalvono.sylibx.gdprhelper

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zalvono.sylibx.gdprhelper.internal.GdprDialogFragment
import com.zalvono.sylibx.gdprhelper.internal.GdprPrefs

/**
 * The consent to the privacy statement and to usage-data collection: kept per app type and
 * version, asked for with a dialog until given.
 */
object GDPRHelper {
    private const val TAG = "GDPRHelper"

    interface Callbacks {
        /** fromDialog: the user has just agreed in the dialog (else the agreement was already kept). */
        fun onGDPRAgreed(fromDialog: Boolean, info: AgreementInfo, bundle: Bundle?)
    }

    private var prefs: GdprPrefs? = null
    private var udcStatusGetter: ((Context) -> Boolean)? = null
    private var agreedFilter: (Boolean) -> Boolean = { it }

    /** Whether usage data was collected when the dialog opened; switching it off is then confirmed. */
    internal var sPreviousAgreeUdc = false

    private fun prefs(context: Context): GdprPrefs =
        prefs ?: synchronized(this) { prefs ?: GdprPrefs(context.applicationContext).also { prefs = it } }

    /**
     * isUdcEnabled: usage data is collected now; udcStatusGetter reads that again when the dialog
     * opens; agreedFilter decides from the kept agreement whether the dialog can be skipped.
     */
    @JvmStatic
    fun init(
        context: Context,
        appType: AppType,
        isUdcEnabled: Boolean,
        udcStatusGetter: (Context) -> Boolean,
        agreedFilter: (Boolean) -> Boolean,
    ) {
        prefs(context).appType = appType
        sPreviousAgreeUdc = isUdcEnabled
        this.udcStatusGetter = udcStatusGetter
        this.agreedFilter = agreedFilter
    }

    @JvmStatic
    fun getAppType(context: Context): AppType = prefs(context).appType

    @JvmStatic
    fun getAgreementInfo(context: Context): AgreementInfo = prefs(context).getAgreementInfo()

    @JvmStatic
    fun setAgreePrivacyStatement(context: Context, agreeUdc: Boolean) {
        prefs(context).setAgreePrivacyStatement(agreeUdc).updateAppVersion(context)
        prefs(context).emitAgreementInfo()
    }

    @JvmStatic
    fun setUdcStatus(context: Context, enabled: Boolean) {
        prefs(context).setUdcStatus(enabled).emitAgreementInfo()
    }

    /**
     * Tells the activity (a Callbacks) at once when the agreement is kept; else shows the dialog,
     * which tells it once the user agreed. changeOrientation keeps the screen upright meanwhile.
     */
    @JvmStatic
    fun checkAgreement(activity: FragmentActivity, fragmentManager: FragmentManager, bundle: Bundle?, changeOrientation: Boolean) {
        val info = getAgreementInfo(activity)
        if (agreedFilter(info.isAgreed)) {
            (activity as? Callbacks)?.onGDPRAgreed(false, info, bundle)
            return
        }
        if (fragmentManager.findFragmentByTag(TAG) != null) return
        sPreviousAgreeUdc = udcStatusGetter?.invoke(activity) ?: info.isAgreeUdc
        val orientation = activity.requestedOrientation
        if (changeOrientation) activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        GdprDialogFragment.newInstance(bundle, changeOrientation, orientation).show(fragmentManager, TAG)
    }
}
