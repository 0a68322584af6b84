/*
 * Hosts CamVideoFormatFragment for the video format screen, with its own view model, a blocking
 * loading indicator and the video format title. An extension maps each codec optimization level to
 * a string resource.
 */
package com.zalvono.dscam.cameraedit

import androidx.activity.viewModels
import androidx.annotation.StringRes
import com.zalvono.dscam.R
import com.zalvono.dscam.activities.SVSCamBaseActivity
import com.zalvono.dscam.synocam.SynoCamCodecOptimization

class CamVideoFormatActivity : SVSCamBaseActivity() {

  override val childFragmentClass: Class<CamVideoFormatFragment> = CamVideoFormatFragment::class.java
  override val viewModel: CamVideoFormatViewModel by viewModels()
  override val isLoadingBlocking: Boolean = true

  override fun onResume() {
    // Reloads each time the activity resumes, and starts the load before the base class resume
    // runs.
    viewModel.loadWhenResume()

    super.onResume()
  }

  override val titleResId: Int
    get() = R.string.str_video_format

}

// region Extension
@get:StringRes
internal val SynoCamCodecOptimization.resId: Int
  get() = when (this) {
    // Disable gets its own label, while the other levels reuse the sensitivity strings.
    SynoCamCodecOptimization.Disable -> R.string.str_disable
    SynoCamCodecOptimization.Low -> R.string.sensitivity_low
    SynoCamCodecOptimization.Medium -> R.string.sensitivity_medium
    SynoCamCodecOptimization.High -> R.string.sensitivity_high
  }
// endregion
