/*
 * Reuses the Wi-Fi QR code generation screen for an existing camera. The activity reads a serial
 * number from its intent and passes it to a view model, or logs an error and leaves if none was
 * given. The fragment it hosts gets that same view model from the activity and loads account and
 * password fields from an XML resource. It copies the view model's values into those fields and
 * sends the user's edits back.
 */
package com.zalvono.dscam.camera.edit.wireless

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.zalvono.dscam.R
import com.zalvono.dscam.camera.add.wireless.SynoCamWifiQRCodeGenerateActivity
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.core.util.pref
import com.zalvono.svslib.ui.preference.SVSInlineEditTextPreference
import com.zalvono.svslib.ui.preference.SVSInlinePasswordPreference
import com.zalvono.svslibx.log.SLog

class SynoCamEditWifiQRCodeGenerateActivity : SynoCamWifiQRCodeGenerateActivity() {

    /**
     * A missing extra becomes an empty string, which onCreate treats as an error.
     */
    private val serialNumber: String by lazy {
        intent.getStringExtra("synocamSerialNumber") ?: ""
    }

    override val viewModel: SynoCamEditWifiQRCodeGenerateViewModel by viewModels {
        SynoCamEditWifiQRCodeGenerateViewModel.Factory(
            this,
            application
        )
    }

    override val childFragmentClass = SynoCamEditWifiQRCodeGenerateFragment::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (TextUtils.isEmpty(serialNumber).not()) {
            viewModel.updateSerialNumber(serialNumber)
        } else {
            SLog.e(LogCategory.SynoWifiCam, "Received empty serial number")
            // The screen closes without calling updateSerialNumber, so the view model never
            // receives a serial number.
            onBackPressed()
        }
    }

    class SynoCamEditWifiQRCodeGenerateFragment : SynoCamWifiQRCodeGenerateFragment() {

        /**
         * activityViewModels returns the instance the activity built with its Factory, so this
         * fragment sees the serial number set in onCreate.
         */
        override val viewModel: SynoCamEditWifiQRCodeGenerateViewModel by activityViewModels()

        private val prefAccount: SVSInlineEditTextPreference by pref("account")
        private val prefPassword: SVSInlinePasswordPreference by pref("password")

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.pref_wifi_qrcode_auth)

            viewModel.observeAccount(this, Observer { prefAccount.text = it })
            viewModel.observePassword(this, Observer { prefPassword.text = it })
            // Returning true lets the preference accept the new value as well as forwarding it to
            // the view model.
            prefAccount.setOnPreferenceChangeListener { _, newValue ->
                viewModel.updateAccount(newValue as String)
                true
            }
            prefPassword.setOnPreferenceChangeListener { _, newValue ->
                viewModel.updatePassword(newValue as String)
                true
            }

            super.onCreatePreferences(savedInstanceState, rootKey)
        }
    }
}
