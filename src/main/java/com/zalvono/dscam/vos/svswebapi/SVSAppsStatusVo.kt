/*
 * Wraps an apps-status response and answers per-app enabled checks through reflection instead of a
 * branch per property. isEnabled takes the enum constant's name, looks up the backing field with
 * that name on the nested AppStatusVo and reads it as a boolean.
 */
package com.zalvono.dscam.vos.svswebapi

import com.zalvono.dscam.misc.SVSApp
import com.zalvono.svslib.core.vos.BasicVo

class SVSAppsStatusVo(val data: AppsStatusVo) : BasicVo() {
    // Reads the status flag whose field name matches the app's enum name.
    fun isEnabled(app: SVSApp): Boolean {
        try {
            // getDeclaredField matches names exactly and case-sensitively, so a constant named
            // Liveview finds the Liveview property, while one named LiveView would throw.
            val field = data.appsStatus.javaClass.getDeclaredField(app.name)
            // Kotlin backing fields for val properties are private, so access must be opened
            // before the value can be read.
            field.isAccessible = true
            return field.getBoolean(data.appsStatus)
        } catch (e: Exception) {
            // Any failure, such as a constant with no matching field, reads as disabled instead of
            // propagating.
            return false
        }
    }

    class AppsStatusVo(val appsStatus: AppStatusVo) {
        /**
         * Property names act as lookup keys for isEnabled, so renaming one makes that app always
         * report false.
         */
        class AppStatusVo(
            val ActionRule: Boolean,
            val AddOns: Boolean,
            val AnalyticsLabelTool: Boolean,
            val AnalyticsVerificationTool: Boolean,
            val AppCenter: Boolean,
            val Archiving: Boolean,
            val AudioPattern: Boolean,
            val AxisAcsCtrler: Boolean,
            val CMS: Boolean,
            val Camera: Boolean,
            val CameraGroup: Boolean,
            val CameraPreview: Boolean,
            val CameraSelector: Boolean,
            val Client: Boolean,
            val DpUtils: Boolean,
            val DualAuth: Boolean,
            val Emap: Boolean,
            val EmapViewer: Boolean,
            val Event: Boolean,
            val EventPlayer: Boolean,
            val FaceRecognition: Boolean,
            val Flotr: Boolean,
            val HelpBrowser: Boolean,
            val HomeMode: Boolean,
            val IOModule: Boolean,
            val IPSpeaker: Boolean,
            val ImageEnhancement: Boolean,
            val Joystick: Boolean,
            val LayoutEdit: Boolean,
            val License: Boolean,
            val Liveview: Boolean,
            val Log: Boolean,
            val Notification: Boolean,
            val PersonalSettings: Boolean,
            val ResourceMonitor: Boolean,
            val SmartSearch: Boolean,
            val Snapshot: Boolean,
            val System: Boolean,
            val TaskQueue: Boolean,
            val TimeLapse: Boolean,
            val Timeline: Boolean,
            val Transactions: Boolean,
            val User: Boolean,
            val Utils: Boolean,
            val VideoAnalytics: Boolean,
            val VisualStation: Boolean,
            val WebPlayer: Boolean,
            val WelcomeTip: Boolean,
            val Widgets: Boolean,
            val YoutubeLive: Boolean,
        )
    }
}
