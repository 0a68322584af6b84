/*
 * Base Android Service that writes verbose Service-category logs for creation and destruction,
 * each after the platform's own handling has run.
 */
package com.zalvono.dscam.services

import android.app.Service
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog

abstract class ServiceWithLifecycleLog : Service(), TagName {

    override fun onCreate() {
        super.onCreate()
        SLog.v(LogCategory.Service, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        SLog.v(LogCategory.Service, "onDestroy")
    }
}
