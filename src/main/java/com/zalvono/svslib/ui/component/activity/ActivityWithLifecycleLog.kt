package com.zalvono.svslib.ui.component.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalvono.svslibx.log.SLog
import com.zalvono.svslibx.log.SLogCat

/**
 * Base for the app's activities: logs each lifecycle callback under SLogCat.LifeCycle, tagged with
 * the activity's class name.
 */
abstract class ActivityWithLifecycleLog : AppCompatActivity() {
    private fun logLifecycleEvent(event: String) = SLog.v(SLogCat.LifeCycle, "${javaClass.simpleName} $event")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logLifecycleEvent("onCreate")
    }

    override fun onStart() {
        super.onStart()
        logLifecycleEvent("onStart")
    }

    override fun onResume() {
        super.onResume()
        logLifecycleEvent("onResume")
    }

    override fun onPause() {
        super.onPause()
        logLifecycleEvent("onPause")
    }

    override fun onStop() {
        super.onStop()
        logLifecycleEvent("onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        logLifecycleEvent("onDestroy")
    }
}
