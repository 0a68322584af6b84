/*
 * Base for smart-detection edit screens. Completing shows loading, saves through the view model,
 * then finishes through the parent. Cancelling with unsaved changes asks the user to confirm
 * first.
 */
package com.zalvono.dscam.cameraedit.detection

import androidx.lifecycle.lifecycleScope
import com.zalvono.dscam.cameraedit.CamEditPlayerCancelableBaseActivity
import kotlinx.coroutines.launch

abstract class CamSmartDetectionBaseActivity : CamEditPlayerCancelableBaseActivity() {
    abstract override val viewModel: CamSmartDetectionBaseViewModel

    override fun onComplete() {
        lifecycleScope.launch {
            setLoading(true, true)
            viewModel.save()
            super@CamSmartDetectionBaseActivity.onComplete()
        }
    }

    override fun onCancel() {
        if (viewModel.isChanged()) {
            showConfirmLostAlert { super.onCancel() }
        } else {
            super.onCancel()
        }
    }
}
