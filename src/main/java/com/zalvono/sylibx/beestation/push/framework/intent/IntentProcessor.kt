/*
 * Intent handler contract: canProcess screens an intent, and process returns whether it handled
 * it.
 */
package com.zalvono.sylibx.beestation.push.framework.intent

import android.content.Intent

interface IntentProcessor {

    fun canProcess(intent: Intent): Boolean

    fun process(intent: Intent): Boolean
}
