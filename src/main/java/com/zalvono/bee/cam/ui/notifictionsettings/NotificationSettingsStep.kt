/*
 * Lists the notification settings steps, each tied to the fragment class that shows it, with an
 * integer index operator that calls Common.getEnum and passes SETTINGS along.
 */
package com.zalvono.bee.cam.ui.notifictionsettings

import androidx.fragment.app.Fragment
import com.zalvono.svslib.core.util.Common

enum class NotificationSettingsStep(val fragmentClass: Class<out Fragment>) {

    SETTINGS(NotificationSettingsFragment::class.java),
    EVENT_SETTINGS(NotificationEventSettingsFragment::class.java);

    companion object {
        operator fun get(type: Int): NotificationSettingsStep {
            return Common.getEnum(type, SETTINGS)
        }
    }
}
