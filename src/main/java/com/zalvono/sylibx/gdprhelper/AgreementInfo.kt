package com.zalvono.sylibx.gdprhelper

import android.content.Context
import com.zalvono.sylibx.gdprhelper.internal.Util
import com.zalvono.sylibx.gdprhelper.internal.Version

/**
 * What the user agreed to: the privacy statement (in its current version) and, when agreed,
 * whether usage data may be collected.
 */
class AgreementInfo private constructor(
    /** The privacy statement in its current version is agreed. */
    val isAgreed: Boolean,
    /** Usage data collection is agreed (a declined version is stored negative). */
    val isAgreeUdc: Boolean,
    /** The app was updated since the agreement was last saved. */
    val isAppUpdated: Boolean,
) {
    companion object {
        internal fun create(context: Context, lastAppVersion: Long, agreePrivacyVersion: Int, agreeUdcVersion: Int): AgreementInfo {
            val appType = GDPRHelper.getAppType(context)
            return AgreementInfo(
                agreePrivacyVersion >= Version.getPrivacyVersion(appType),
                agreeUdcVersion > 0,
                lastAppVersion != Util.getAppVersion(context),
            )
        }
    }
}
