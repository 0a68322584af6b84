/*
 * Holds the settings library's options: debug flag, optional logger, typography, an optional
 * replacement settings activity class and an optional notification icon. The constructor is
 * private, so instances come only from the nested Builder. Each setter returns the same builder so
 * calls chain, and build copies the current values into a new configuration, leaving ones already
 * built unchanged by later setter calls. BSLogger has a single method, so a lambda can serve as
 * the logger.
 */
package com.zalvono.sylibx.beestation.settings

import androidx.annotation.DrawableRes
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

import com.zalvono.sylibx.beestation.settings.ui.SystemSettingActivity

class BSSystemSettingConfiguration private constructor(
    val debugMode: Boolean,
    val logger: BSLogger?,
    val customTypography: CustomTypography,
    val customSystemSettingActivityClass: Class<out SystemSettingActivity>?,
    val notificationSmallIcon: Int?
) {
    /**
     * Options left unset keep these defaults: debug off, no logger, default typography, no custom
     * activity and no icon.
     */
    class Builder {
        private var debugMode: Boolean = false
        private var logger: BSLogger? = null
        private var customTypography: CustomTypography = CustomTypography()
        private var customSystemSettingActivityClass: Class<out SystemSettingActivity>? = null
        private var notificationSmallIcon: Int? = null

        fun setDebugMode(enable: Boolean): Builder {
            debugMode = enable
            return this
        }

        fun setLogger(logger: BSLogger) = apply { this.logger = logger }

        fun setCustomTypography(typography: CustomTypography) = apply { this.customTypography = typography }

        /**
         * Unlike setLogger this accepts null, so a class set earlier can be cleared.
         */
        fun setCustomSystemSettingActivityClass(systemSettingActivityClass: Class<out SystemSettingActivity>?) = apply {
            this.customSystemSettingActivityClass = systemSettingActivityClass
        }

        fun setNotificationSmallIcon(@DrawableRes smallIcon: Int) = apply {
            this.notificationSmallIcon = smallIcon
        }

        fun build(): BSSystemSettingConfiguration {
            return BSSystemSettingConfiguration(
                debugMode,
                logger,
                customTypography,
                customSystemSettingActivityClass,
                notificationSmallIcon
            )
        }
    }

    fun interface BSLogger {
        fun debug(tag: String, message: String)
    }

    /**
     * AF1 defaults to a text style with only its font size set, 48 sp.
     */
    data class CustomTypography(
        val AF1: TextStyle = TextStyle(fontSize = 48.sp)
    )
}
