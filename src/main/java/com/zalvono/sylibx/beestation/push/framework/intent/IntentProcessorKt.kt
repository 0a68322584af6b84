@file:JvmName("IntentProcessorKt")

package com.zalvono.sylibx.beestation.push.framework.intent

import android.content.Intent

// Hands the intent to the first processor that accepts and handles it.
fun List<IntentProcessor>.process(intent: Intent?) {
    if (intent == null) return
    for (processor in this) {
        // List order matters: the first processor that handles the intent stops all later ones.
        if (processor.canProcess(intent) && processor.process(intent)) {
            return
        }
    }
}
