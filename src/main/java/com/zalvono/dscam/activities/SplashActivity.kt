/*
 * Shows the system splash screen, waits for GDPR agreement, then routes to the main page or to
 * sign-in. Each resume starts a job that waits one second and asks GDPRHelper to check agreement.
 * Pausing cancels that job, and the next resume starts a new one. onGDPRAgreed applies the
 * analytics choice and calls navigate. The isReady flag is shared by these paths and by the
 * pre-draw listener, which on Android 12 and later keeps the first frame from drawing until the
 * flag is set.
 */
package com.zalvono.dscam.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.zalvono.bee.cam.domain.auth.BCLoginManager
import com.zalvono.bee.cam.ui.auth.BCAuthActivity
import com.zalvono.dscam.misc.App
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.dscam.utils.UdcManager
import com.zalvono.svslib.core.define.TagName
import com.zalvono.sylibx.beestation.auth.BSAuthManager
import com.zalvono.sylibx.gdprhelper.AgreementInfo
import com.zalvono.sylibx.gdprhelper.GDPRHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : AppCompatActivity(), GDPRHelper.Callbacks, TagName {
    private val isReady = AtomicBoolean(false)

    private var navigateJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            addOnReadyListener()
        }
    }

    override fun onResume() {
        super.onResume()
        if (navigateJob?.isActive != true) {
            navigateJob = lifecycleScope.launch {
                delay(SPLASH_DISPLAY_LENGTH_IN_MS)
                // When agreement is not yet given, the first frame is released before
                // checkAgreement runs, so whatever it shows can be drawn. When agreement is
                // already given, the splash stays up until navigate sets the flag.
                if(!GDPRHelper.getAgreementInfo(this@SplashActivity).isAgreed){
                    isReady.set(true)
                }
                GDPRHelper.checkAgreement(this@SplashActivity, supportFragmentManager, null, true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        navigateJob?.cancel()
    }

    override fun onGDPRAgreed(
        fromDialog: Boolean,
        info: AgreementInfo,
        bundle: Bundle?
    ) {
        UdcManager.getInstance().setAnalyticsCollectionEnabled(info.isAgreeUdc)
        // navigate only launches a coroutine, so in both branches the new activity is started
        // after this one has been told to finish.
        if (fromDialog) {
            finishAffinity()
            navigate()
        } else {
            navigate()
            finish()
        }
    }

    // Holds the first frame (and the splash screen) until isReady is set
    private fun addOnReadyListener() = findViewById<View>(android.R.id.content)
        .viewTreeObserver
        .addOnPreDrawListener {
            // Returning false cancels the draw. The listener is never removed, so every later draw
            // also waits on this flag.
            isReady.get()
        }

    private fun navigate() {
        isReady.set(true)
        // The login lookup runs on Default, and only the activity start goes back to Main.
        // It is not cancelled when the finished activity is destroyed.
        lifecycleScope.launch(Dispatchers.Default + NonCancellable) {
            val intent = if (shouldEnterMainPage(intent)) {
                Intent(App.getContext(), MainActivity::class.java)
            } else {
                BCAuthActivity.createIntent(App.getContext(), true)
            }.apply {
                action = this@SplashActivity.intent.action
                data = this@SplashActivity.intent.data
                putExtras(this@SplashActivity.intent)
            }
            withContext(Dispatchers.Main) {
                SynoUtils.startActivityWithFlag(tagName, this@SplashActivity, intent)
            }
        }
    }

    private fun shouldEnterMainPage(intent: Intent): Boolean {
        val login = BCLoginManager.isLogin(this)
        val needRedirect = BSAuthManager.isNeedRedirect(intent)
        // Only a logged-in user whose intent needs no redirect reaches the main page. A logged-in
        // user whose intent needs a redirect goes to BCAuthActivity instead.
        return login && needRedirect.not()
    }

    companion object {
        private const val SPLASH_DISPLAY_LENGTH_IN_MS: Long = 1000
    }
}
