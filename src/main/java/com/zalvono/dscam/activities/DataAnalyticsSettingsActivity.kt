/*
 * Reacts to the user toggling usage-data collection: the new choice is stored through GDPRHelper
 * and passed to UdcManager's analytics switch. Turning it off also shows a message dialog whose OK
 * button has no listener of its own.
 */
package com.zalvono.dscam.activities

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zalvono.dscam.R
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.svslib.ui.DataAnalyticsBaseActivity
import com.zalvono.sylibx.gdprhelper.GDPRHelper

class DataAnalyticsSettingsActivity : DataAnalyticsBaseActivity() {

    override val appName: String
        get() = getString(R.string.app_name)

    override fun onSettingChanged(enabled: Boolean) {
        val context: Context = this
        GDPRHelper.setUdcStatus(context, enabled)
        UdcManager.getInstance().setAnalyticsCollectionEnabled(enabled)

        if (!enabled) {
            AlertDialog.Builder(context, R.style.Theme_GDPR_AlertDialog_Udc)
                .setMessage(R.string.message_disable_firebase)
                .setPositiveButton(R.string.str_ok, null)
                .show()
        }
    }
}
