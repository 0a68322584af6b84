/*
 * Gives any TagName implementer that can supply its Application a default way to open activities.
 * goto builds an explicit Intent on the application context, then passes it to the onIntentCreated
 * hook and the optional listener, in that order. Finally it hands the Intent to onGoto, which
 * starts it through SynoUtils with this tagName.
 */
package com.zalvono.dscam.activities

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.zalvono.dscam.utils.SynoUtils
import com.zalvono.svslib.core.define.TagName

interface PageForwardHelper: TagName {
    fun <T> getApplication(): T where T : Application

    fun getContext(): Context {
        return this.getApplication<Application>().applicationContext
    }

    fun goto(target: Class<out Activity>, onIntentCreatedListener: ((Intent) -> Unit)? = null) {
        val intent = createIntent(target)
        onIntentCreated(intent)
        onIntentCreatedListener?.invoke(intent)

        onGoto(intent)
    }

    fun createIntent(target: Class<out Activity>): Intent {
        return Intent(getContext(), target)
    }

    fun onIntentCreated(intent: Intent) {
    }

    fun onGoto(intent: Intent) {
        SynoUtils.startActivityWithFlag(tagName, getContext(), intent)
    }
}
