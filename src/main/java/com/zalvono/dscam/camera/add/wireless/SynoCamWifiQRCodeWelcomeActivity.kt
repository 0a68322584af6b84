package com.zalvono.dscam.camera.add.wireless

import android.os.Bundle
import androidx.activity.viewModels
import com.zalvono.dscam.R
import com.zalvono.dscam.databinding.ActivitySynocamWifiWelcomeBinding
import com.zalvono.dscam.databinding.ActivityWizardBinding
import com.zalvono.svslib.ui.component.activity.SVSBaseActivity

class SynoCamWifiQRCodeWelcomeActivity : SVSBaseActivity() {
    private val viewModel: SynoCamWifiQRCodeWelcomeViewModel by viewModels {
        SynoCamWifiQRCodeWelcomeViewModel.Factory(this, application)
    }
    override val titleResId = R.string.add_camera_qr_code_welcome_page_title
    /**
     * The shared wizard frame; this page's own layout goes into its container.
     */
    override val binding by lazy { ActivityWizardBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Made before the activity starts: the view model registers its result launcher. One kept
        // from the activity before a re-creation registers it on this one, as early.
        val viewModel = this.viewModel
        if (savedInstanceState != null) viewModel.registerResultLauncher(this)
        super.onCreate(savedInstanceState)

        // attachToRoot is true, so the welcome content joins the wizard container directly.
        ActivitySynocamWifiWelcomeBinding.inflate(layoutInflater, binding.container, true)
        // A cancel icon replaces back, since this is the first wizard page.
        binding.toolbar.toolbar.setNavigationIcon(R.drawable.bc_ic_cancel)
        binding.nextButton.apply {
            setText(R.string.str_next)
            setOnClickListener{
                viewModel.goto(SynoCamWifiQRCodeGenerateActivity::class.java)
            }
        }
    }
}
