/*
 * A closed set of two settings categories, both serializable singleton objects.
 */
package com.zalvono.bee.cam.ui.bulletin.model

import java.io.Serializable

sealed interface NotificationSettingCategory : Serializable {
    data object Camera : NotificationSettingCategory
    data object Detects : NotificationSettingCategory
}
