/*
 * Logs every lifecycle callback from onCreate to onDestroy at verbose level under the LifeCycle
 * category. Each entry is written after super returns and holds the event name and the activity's
 * toString.
 */
package com.zalvono.svslib.ui.component.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import com.zalvono.svslibx.log.SLogCat

/**
 * Base activity that logs each lifecycle callback under SLogCat.LifeCycle, tagged with this
 * instance's toString.
 */
abstract class ActivityWithLifecycleLog : AppCompatActivity(), TagName {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Calls super first, as the platform requires, so each entry is written after the base
        // class has handled the callback.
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

    private fun logLifecycleEvent(event: String) {
        // $this uses toString, which by default gives the class name and an identity hash, unless
        // a subclass overrides it; this tells instances apart in the log.
        SLog.v(SLogCat.LifeCycle, "$event : $this")
    }
}
