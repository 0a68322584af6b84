/*
 * Returns the current process name through the platform's Application.getProcessName call.
 */
package com.zalvono.sylibx.beestation.push.utils

import android.app.Application

object ProcessUtils {

  fun getProcessName(): String {
    return Application.getProcessName()
  }
}
