/*
 * Base IntentService that writes verbose Service-category logs when it is created and for the
 * action of each intent it handles.
 */
package com.zalvono.dscam.services

import android.app.IntentService
import android.content.Intent
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog

abstract class IntentServiceWithLifecycleLog(name: String) : IntentService(name), TagName {

    override fun onCreate() {
        super.onCreate()
        SLog.v(LogCategory.Service, "onCreate")
    }

    /**
     * Only logs; a null intent logs its action as null, and subclasses that override this keep the
     * log line only by calling super.
     */
    override fun onHandleIntent(intent: Intent?) {
        SLog.v(LogCategory.Service, "onHandleIntent, action: ${intent?.action}")
    }
}
