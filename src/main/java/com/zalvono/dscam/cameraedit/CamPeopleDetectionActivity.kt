/*
 * Runs the people-detection settings screen. The base activity gets its title, save label, content
 * fragment and view model from the overrides below. The view model tracks whether any field has
 * changed, and that drives the save menu item. Saving runs in a coroutine behind a loading
 * indicator before the base completion runs. Cancelling with unsaved changes asks for confirmation
 * first.
 */
package com.zalvono.dscam.cameraedit

import android.os.Bundle
import android.view.Menu
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.ui.component.edgetoedge.EdgeToEdgeHelper
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import kotlinx.coroutines.launch

class CamPeopleDetectionActivity : SVSCamCancelableBaseActivity() {
    override val viewModel: CamPeopleDetectionViewModel by viewModels()
    override val titleResId: Int = R.string.people_page_title
    override val finishStringId: Int = R.string.str_save
    override val childFragmentClass: Class<CamPeopleDetectionFragment> = CamPeopleDetectionFragment::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, and both bars use automatic styling with transparent
        // (0) scrims.
        enableEdgeToEdge(SystemBarStyle.auto(0, 0), SystemBarStyle.auto(0, 0))
        super.onCreate(savedInstanceState)

        EdgeToEdgeHelper.setupActivityContentRange(window, binding.root)

        // The save item follows the view model's change flag, so it is enabled only while edits
        // exist.
        viewModel.observeFieldsChanged(this) { hasChanged ->
            setFinishMenuItem(hasChanged)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // The menu starts with save disabled because nothing has been edited when it is first
        // built.
        setFinishMenuItem(false)
        return result
    }

    override fun onComplete() {
        // save suspends, so the base completion runs only after save returns, and the work is tied
        // to this activity's lifecycle.
        lifecycleScope.launch {
            setLoading(true, true)
            viewModel.save()
            super.onComplete()
        }
    }

    override fun onCancel() {
        // A confirmation dialog appears only when there are unsaved changes; otherwise the screen
        // cancels at once.
        if (viewModel.isChanged()) {
            showConfirmLostAlert {
                super.onCancel()
            }
        } else {
            super.onCancel()
        }
    }
}
