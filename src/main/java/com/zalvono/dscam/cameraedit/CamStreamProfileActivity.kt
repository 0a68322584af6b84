/*
 * Runs the screen for editing one camera stream profile. It picks its title from the JSON stream
 * profile passed in the intent, shows CamStreamProfileFragment inside the cancelable base screen,
 * and leaves all field state to CamStreamProfileViewModel. The Save item starts disabled and is
 * switched by the view model's field-change observer. Save launches the view model's save, and
 * only when finishActivity turns true does the screen open MainActivity and close. Cancel asks for
 * confirmation only when isChanged reports edits.
 */
package com.zalvono.dscam.cameraedit

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.adapter
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.MainActivity
import com.zalvono.dscam.activities.SVSCamCancelableBaseActivity
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.util.LogUtility
import com.zalvono.svslib.core.util.SVSSerializeUtils
import com.zalvono.svslib.core.util.serializeMoshi
import kotlinx.coroutines.launch

class CamStreamProfileActivity : SVSCamCancelableBaseActivity() {

    override val viewModel: CamStreamProfileViewModel by viewModels()

    @OptIn(ExperimentalStdlibApi::class)
    override val titleResId: Int
        get() {
            // The stream profile extra is a JSON-serialized StreamInfo; unparsable input falls back to the default title
            val streamProfile = intent.extras?.getString("streamProfile")?.let { source ->
                try {
                    serializeMoshi.adapter<CamVideoFormatViewModel.StreamInfo>().fromJson(source)
                } catch (e: JsonDataException) {
                    LogUtility.e(SVSSerializeUtils.tagName, "Json parse error: ${e.message}, source: $source")
                    null
                }
            }

            // A null StreamInfo, from a missing extra or a JSON data error, and any other stream
            // condition all give the generic stream_profile title.
            return when (streamProfile?.stmCondition) {
                CamEditDefine.StreamCondition.HIGH_QUALITY -> R.string.stream_profile_high_quality_page_title
                CamEditDefine.StreamCondition.BALANCED -> R.string.stream_profile_balanced_page_title
                else -> R.string.stream_profile
            }
        }

    override val finishStringId: Int = R.string.str_save

    override val childFragmentClass: Class<CamStreamProfileFragment> = CamStreamProfileFragment::class.java

    override val isLoadingBlocking: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindObserver()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu).also {
            // Save is disabled each time the menu is built, and only the observer bound in
            // onCreate turns it on after a field changes.
            setFinishMenuItem(false)
        }
    }

    override fun onComplete() {
        // save suspends on a network request, so it runs in lifecycleScope; the screen does not
        // close here but waits for finishActivity.
        lifecycleScope.launch {
            viewModel.save()
        }
    }

    override fun onCancel() {
        // isChanged skips fields that the current bitrate mode does not send, so edits to those
        // alone close the screen without a prompt.
        if (viewModel.isChanged()) {
            showConfirmLostAlert {
                super.onCancel()
            }
        } else {
            super.onCancel()
        }
    }

    private fun bindObserver() {
        viewModel.run {
            observeFieldsChanged(this@CamStreamProfileActivity) { setFinishMenuItem(it) }

            lifecycleScope.launch {
                // Collection runs only while STARTED and restarts on each return. Because
                // finishActivity is a StateFlow, a true set while stopped is replayed, and
                // navigation still happens on restart.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    finishActivity.collect {
                        if (it) {
                            val intent = Intent(this@CamStreamProfileActivity, MainActivity::class.java)
                            SynoUtils.startActivityWithFlag(this@CamStreamProfileActivity.tagName, this@CamStreamProfileActivity, intent)
                            finish()
                        }
                    }
                }
            }
        }
    }
}
