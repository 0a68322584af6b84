/*
 * Forwards navigation intents through an activity-result launcher registered on a host
 * FragmentActivity. When the launched screen returns RESULT_OK, the host activity passes that data
 * on as its own result and finishes. Any other result code is ignored. The launcher is created in
 * the constructor, so the ViewModel must be built before the activity starts.
 * registerResultLauncher lets a new activity instance take over the callback.
 */
package com.zalvono.dscam.camera.add.wireless

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalvono.dscam.activities.PageForwardHelper

class SynoCamWifiQRCodeWelcomeViewModel(
    context: FragmentActivity,
    application: Application,
) : AndroidViewModel(application), PageForwardHelper {

    /**
     * Every forwarded intent goes through the current launcher, so its result comes back to the
     * callback in createActivityResultLauncher.
     */
    override fun onGoto(intent: Intent) {
        resultLauncher.launch(intent)
    }

    private var resultLauncher = context.createActivityResultLauncher()

    /**
     * This replaces the launcher with one bound to the given activity. Like any AndroidX result
     * registration, it has to run before that activity reaches STARTED.
     */
    fun registerResultLauncher(context: FragmentActivity) {
        resultLauncher = context.createActivityResultLauncher()
    }

    private fun FragmentActivity.createActivityResultLauncher() =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                // The returned data is passed up unchanged. A cancel or any other code leaves the
                // host activity open.
                Activity.RESULT_OK -> {
                    setResult(Activity.RESULT_OK, result.data)
                    finish()
                }
                else -> { /* no-op */ }
            }
        }

    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val context: FragmentActivity,
        private val application: Application,
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is ignored and this ViewModel is always built, so the factory is only valid
         * for requests of this class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SynoCamWifiQRCodeWelcomeViewModel(context, application) as T
        }
    }
}
