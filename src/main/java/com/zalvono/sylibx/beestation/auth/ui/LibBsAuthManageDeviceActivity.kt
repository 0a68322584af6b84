/*
 * Sends the user to the station-management URL through Utils and then reports back the URL that
 * the browser redirects to. The first onResume opens the URL and sets a flag. The next onResume,
 * reached on return, reads the redirect from the intent that onNewIntent stored, sets the result
 * and finishes.
 */
package com.zalvono.sylibx.beestation.auth.ui

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.beestation.auth.R
import com.zalvono.sylibx.beestation.auth.api.cloud.BrowserManager
import com.zalvono.sylibx.beestation.auth.util.Utils

class LibBsAuthManageDeviceActivity : AppCompatActivity() {

    companion object {
        /**
         * This extra is sent with RESULT_OK, so callers must check it to tell a missing browser
         * apart from a real callback.
         */
        const val KEY_CAN_NOT_FIND_BROWSER = "canNotFindBrowser"
    }

    private var mManageDeviceStarted: Boolean = false

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without this, onResume would still see the launch intent and miss the callback data.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        if (!mManageDeviceStarted) {
            mManageDeviceStarted = true
            BrowserManager.setupWebViewBrowserConfig(getString(R.string.lib_bsauth_browser_add_device_title))
            // A false return is treated as no browser being available.
            if (!Utils.openUrlNeedRedirectBack(this@LibBsAuthManageDeviceActivity,
                            BSAuthManager.configuration.manageStationUrl))
                setCanNotFindBrowserResult()
        }
        else {
            val callbackUrl = intent?.data
            if (callbackUrl != null) {
                Intent().apply {
                    data = callbackUrl
                    setResult(RESULT_OK, this)
                }
            }
            else setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun setCanNotFindBrowserResult() {
        Intent().apply {
            putExtra(KEY_CAN_NOT_FIND_BROWSER, true)
            setResult(RESULT_OK, this)
        }
        finish()
    }
}
