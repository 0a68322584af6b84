/*
 * Reads a serialized NotificationRoute from an intent that carries the navigate action and passes
 * it to onNavigate. canProcess checks only the action and that the extra is present, so process
 * can still return false when the extra is not a NotificationRoute.
 */
package com.zalvono.sylibx.beestation.push.presentation.ui

import android.content.Intent
import android.os.Build
import com.zalvono.sylibx.beestation.push.framework.intent.IntentProcessor
import com.zalvono.sylibx.beestation.push.presentation.navigation.NotificationRoute

class NotificationNavigateIntentProcessor(
    private val onNavigate: (NotificationRoute) -> Unit,
) : IntentProcessor {
    companion object {
        const val ACTION_NAVIGATE = "action_navigate"
        const val EXTRA_NAVIGATION_ROUTE = "navigation_route"
    }

    override fun canProcess(intent: Intent): Boolean {
        return intent.action == ACTION_NAVIGATE && intent.hasExtra(EXTRA_NAVIGATION_ROUTE)
    }

    override fun process(intent: Intent): Boolean {
        // API 33 and newer use the typed getter. Older versions use the untyped getter with a safe
        // cast, so a value of the wrong type becomes null and returns false.
        val route = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(EXTRA_NAVIGATION_ROUTE, NotificationRoute::class.java)
        } else {
            @Suppress("DEPRECATION")
            val serializableExtra = intent.getSerializableExtra(EXTRA_NAVIGATION_ROUTE)
            serializableExtra as? NotificationRoute
        } ?: return false

        onNavigate.invoke(route)

        // Returns true once navigation has happened.
        return true
    }
}
