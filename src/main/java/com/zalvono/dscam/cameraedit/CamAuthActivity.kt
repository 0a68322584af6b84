/*
 * Hosts CamAuthFragment under the authenticate title and shares its CamAuthViewModel with it; when
 * the user completes, the entered credentials are saved before the base completion runs.
 */
package com.zalvono.dscam.cameraedit

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import kotlinx.coroutines.launch

class CamAuthActivity : SVSCamCancelableBaseActivity() {
    override val viewModel: CamAuthViewModel by viewModels()

    override val childFragmentClass: Class<CamAuthFragment> = CamAuthFragment::class.java

    override val titleResId: Int = R.string.authenticate

    override val isLoadingBlocking: Boolean = true

    override fun onComplete() {
        lifecycleScope.launch {
            // Both calls share one coroutine, so the base completion starts only after
            // saveCamCredentials returns.
            viewModel.saveCamCredentials()
            super.onComplete()
        }
    }
}
