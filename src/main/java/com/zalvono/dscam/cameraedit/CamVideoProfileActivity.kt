/*
 * Hosts the video profile editing fragment inside a cancelable base activity and hands loading,
 * saving and change tracking to its view model. It reloads on every resume and keeps the save menu
 * item disabled until the fields change. It asks for confirmation before discarding edits, and
 * opens the main screen once the view model signals that the page should close.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import com.zalvono.dscam.utils.SynoUtils
import kotlinx.coroutines.launch

class CamVideoProfileActivity : SVSCamCancelableBaseActivity() {

    override val titleResId: Int
        @StringRes
        get() = R.string.video_profile_page_title

    override val finishStringId: Int
        @StringRes
        get() = R.string.str_save

    override val childFragmentClass: Class<CamVideoProfileFragment>
        get() = CamVideoProfileFragment::class.java

    override val viewModel by viewModels<CamVideoProfileViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindObserver()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // Save starts disabled after the base builds the menu, and the fields-changed observer set
        // up in bindObserver enables or disables it from then on.
        setFinishMenuItem(false)
        return result
    }

    override fun onResume() {
        // Reloads before the base resume runs, on every return to the page and not only at
        // creation.
        viewModel.loadWhenResume()
        super.onResume()
    }

    override fun onComplete() {
        // The save runs in the lifecycle scope, so it is cancelled if the activity is destroyed;
        // the page closes through finishActivity, not here.
        lifecycleScope.launch {
            viewModel.save()
        }
    }

    override fun onCancel() {
        if (viewModel.isChanged()) {
            // With unsaved edits, the base cancel runs only after the user confirms losing them.
            showConfirmLostAlert {
                super.onCancel()
            }
        } else {
            super.onCancel()
        }
    }

    private fun bindObserver() {
        viewModel.observeFieldsChanged(this) { setFinishMenuItem(it) }
        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and starts again with a new
            // collector each time it is started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Return to the main screen when the view model asks to close this page
                viewModel.finishActivity.collect { finishCamera ->
                    if (!finishCamera) return@collect
                    Intent(this@CamVideoProfileActivity, MainActivity::class.java).also {
                        SynoUtils.startActivityWithFlag(tagName, this@CamVideoProfileActivity, it)
                    }
                    // This page finishes right after the main screen is started, so it does not
                    // stay behind it.
                    finish()
                }
            }
        }
    }
}
