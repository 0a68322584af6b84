/*
 * Hosts the camera Wi-Fi edit screen, copying the shared config view model's loading flag into the
 * base activity's loading state and giving it the SSID passed in the launching intent.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamBaseActivity
import kotlinx.coroutines.launch

class CamEditWifiActivity : SVSCamBaseActivity() {

    companion object {
        const val CAM_WIFI = "camWifi"
    }

    override val isLoadingBlocking = true
    override val childFragmentClass: Class<out Fragment> = CamEditWifiFragment::class.java
    override val titleResId = R.string.wifi_page_title

    //shared view model
    private val configViewModel: SynoCamWifiSVSConfigViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Collection runs in lifecycleScope, so it is cancelled when the activity is destroyed;
        // each emitted value overwrites the loading flag.
        lifecycleScope.launch {
            configViewModel.isLoadingState.collect {
                viewModel.isLoading = it
            }
        }
        // A missing extra or key becomes an empty string, never null.
        configViewModel.currentConnectedSsid = intent.extras?.getString(CAM_WIFI).orEmpty()
    }
}
