/*
 * Turns a settings action into a string key stored as an Intent extra, and reads it back. If the
 * extra is missing, the Intent decoder returns null; an unrecognized string becomes Unknown.
 */
package com.zalvono.bee.cam.ui.settings.model

import android.content.Intent

sealed interface SettingAction {
    companion object {
        private const val KEY = "setting_action_key"

        fun getAction(intent: Intent): SettingAction? {
            intent.getStringExtra(KEY)?.let { key ->
                return getAction(key)
            }
            return null
        }

        /**
         * For example, "ShowMultiView" maps to ShowMultiView, while "foo" or "Unknown" both map to
         * Unknown.
         */
        fun getAction(key: String): SettingAction {
            return when (key) {
                ShowMultiView.key -> ShowMultiView
                ShowCameraReconnectedDialog.key -> ShowCameraReconnectedDialog
                else -> Unknown
            }
        }

        fun createIntent(action: SettingAction): Intent {
            return Intent().apply {
                putExtra(KEY, action.key)
            }
        }
    }

    /**
     * Each key must be unique, and a new action needs its own branch in getAction, or it decodes
     * as Unknown.
     */
    val key: String

    object ShowMultiView : SettingAction {
        override val key: String = "ShowMultiView"
    }

    object ShowCameraReconnectedDialog : SettingAction {
        override val key: String = "ShowCameraReconnectedDialog"
    }

    object Unknown : SettingAction {
        override val key: String = "Unknown"
    }
}
