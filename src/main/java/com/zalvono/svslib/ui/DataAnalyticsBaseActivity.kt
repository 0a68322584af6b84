/*
 * Shows a settings screen with a switch for sharing analytics, stored through SVSPrefUtils, plus a
 * description containing a clickable privacy-statement link. Subclasses can change appName and
 * react to changes in onSettingChanged.
 */
package com.zalvono.svslib.ui

import android.content.Intent
import android.net.Uri
import com.zalvono.svslib.core.util.SVSPrefUtils
import com.zalvono.svslib.core.util.synoStr
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity
import com.zalvono.svslib.ui.databinding.DataAnalyticsSettingsBinding
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.setContentClickable

open class DataAnalyticsBaseActivity : SVSBaseActivity() {

    companion object {
        private const val PRIVACY_STATEMENT_URL = "http://shortlink.example/privacy"
    }

    /**
     * Inflated and attached to the container view the first time it is used, which is the first
     * initLayout call from onResume.
     */
    private val contentBinding by lazy { DataAnalyticsSettingsBinding.inflate(layoutInflater, findViewById(R.id.container), true) }
    open val appName: String
        get() = "Synology"

    /**
     * Runs on every resume, so the switch shows the current preference even if it was changed on
     * another screen.
     */
    override fun onResume() {
        super.onResume()
        initLayout()
    }

    private fun initLayout() {
        // Clicks are handled on the whole row. The new value is the inverse of the stored
        // preference, not of the switch. It is shown first, then saved, then passed to the hook.
        contentBinding.dataAnalyticsLayout.setOnClickListener {
            val isChecked = !SVSPrefUtils.getFirebaseAnalyticsEnabled()
            contentBinding.dataAnalyticsSwitch.isChecked = isChecked
            SVSPrefUtils.setFirebaseAnalyticsEnabled(isChecked)
            onSettingChanged(isChecked)
        }
        // appName is put into the title string, so an override changes the text.
        contentBinding.dataAnalyticsTitle.text = com.zalvono.svslib.core.R.string.share_analytics.synoStr(this, appName)
        contentBinding.dataAnalyticsSwitch.isChecked = SVSPrefUtils.getFirebaseAnalyticsEnabled()

        setDescription()
    }

    private fun setDescription() {
        val privacyLink = SVSUiUtils.createClickableLink(this, com.zalvono.svslib.core.R.string.share_analytics_privacy_statement) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_STATEMENT_URL)))
        }
        contentBinding.dataAnalyticsDesc.apply {
            setContentClickable()
            text = com.zalvono.svslib.core.R.string.share_analytics_desc.synoStr(this@DataAnalyticsBaseActivity, privacyLink)
        }
    }

    /**
     * Does nothing by default. It is called only after the new value has been saved.
     */
    open fun onSettingChanged(enabled: Boolean) {
    }

}
