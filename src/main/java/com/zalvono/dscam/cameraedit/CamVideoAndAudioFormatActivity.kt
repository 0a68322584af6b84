/*
 * Hosts the fragment that edits video and audio format settings, with the view model holding the
 * state. Settings reload on every resume, and the finish action saves them in a coroutine. The
 * view model's finishActivity flow then opens MainActivity and closes this screen. The finish menu
 * item follows the fields-changed observer, and cancelling with edits asks for confirmation first.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import com.zalvono.dscam.utils.SynoUtils
import kotlinx.coroutines.launch

class CamVideoAndAudioFormatActivity : SVSCamCancelableBaseActivity() {

    override val titleResId: Int = R.string.video_and_audio_format_page_title
    override val finishStringId: Int = R.string.str_save
    override val childFragmentClass: Class<CamVideoAndAudioFormatFragment> = CamVideoAndAudioFormatFragment::class.java
    override val viewModel: CamVideoAndAudioFormatViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindObserver()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        // The finish item starts disabled until the observer reports a change.
        setFinishMenuItem(false)
        return result
    }

    override fun onResume() {
        viewModel.loadWhenResume()
        super.onResume()
    }

    override fun onComplete() {
        // lifecycleScope cancels the save if the activity is destroyed; completion arrives through
        // finishActivity, not here.
        lifecycleScope.launch {
            viewModel.save()
        }
    }

    override fun onCancel() {
        if (viewModel.isChanged()) {
            // Base cancel runs only after the user confirms losing edits.
            showConfirmLostAlert {
                super.onCancel()
            }
        } else {
            super.onCancel()
        }
    }

    private fun bindObserver() {
        viewModel.observeFieldsChanged(this) {
            setFinishMenuItem(it)
        }
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on each start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.finishActivity.collect { result ->
                    if (result) {
                        Intent(
                            this@CamVideoAndAudioFormatActivity,
                            MainActivity::class.java,
                        ).also { intent ->
                            SynoUtils.startActivityWithFlag(tagName, this@CamVideoAndAudioFormatActivity, intent)
                            finish()
                        }
                    }
                }
            }
        }
    }
}
