/*
 * Maps an app package name to a SynoService value, which history records carry to mark the service
 * they belong to. The companion holds one package-name constant per app, and getSynoService
 * compares the lowercased input against them. Empty or unknown names fall back to DSM. The nested
 * enum lists every value the lookup can return.
 */
package com.zalvono.sylibx.switchaccount.core.history

import android.text.TextUtils
import java.util.Locale

class LoginCommon {
    companion object {
        const val DSCLOUD = "com.zalvono.dscloud" // DS cloud
        const val DSFILE = "com.zalvono.dsfile" // DS file
        const val DSAUDIO = "com.zalvono.dsaudio" // DS AudioStation
        const val DSPHOTO = "com.zalvono.dsphoto" // DS photo
        const val DSCAM = "com.zalvono.dscam" // DS cam
        const val DSNOTE = "com.zalvono.dsnote" // DS note
        const val DSVIDEO = "com.zalvono.dsvideo" // DS Video Station
        const val DSCHAT = "com.zalvono.dschat" // DS chat
        const val DSCHAT_CHINA = "com.zalvono.dschat.baidu" // DS chat china
        const val DSMAIL = "com.zalvono.dsmail" // DS Mail
        const val DSMAIL_CHINA = "com.zalvono.dsmail.china" // DS Mail for china
        const val DSROUTER = "com.zalvono.dsrouter" // RT controller
        const val DSDOWNLOAD = "com.zalvono.dsdownload" // Download
        const val DSMOMENT = "com.zalvono.moments" // Moment
        const val DSFINDER = "com.zalvono.dsfinder" // FileFinder
        const val DSLIVECAM = "com.zalvono.livecam" // livecam
        const val DSDRIVE = "com.zalvono.dsdrive" // DriveClient

        /**
         * Only CHAT and MAIL are reached from two names each, the main package and its china
         * variant; every other service has exactly one name. Example: "com.zalvono.DSMail.China"
         * lowercases to the DSMAIL_CHINA constant and yields MAIL.
         */
        fun getSynoService(appPkgName: String): SynoService {
            return if (TextUtils.isEmpty(appPkgName)) {
                SynoService.DSM
            } else when (appPkgName.lowercase(Locale.ROOT)) {
                DSCAM -> SynoService.CAM
                DSCHAT, DSCHAT_CHINA -> SynoService.CHAT
                DSFILE -> SynoService.FILE
                DSMAIL, DSMAIL_CHINA -> SynoService.MAIL
                DSNOTE -> SynoService.NOTE
                DSVIDEO -> SynoService.VIDEO
                DSAUDIO -> SynoService.AUDIO
                DSPHOTO -> SynoService.PHOTO
                DSCLOUD -> SynoService.CLOUD
                DSROUTER -> SynoService.ROUTER
                DSDOWNLOAD -> SynoService.DOWNLOAD
                DSMOMENT -> SynoService.MOMENTS
                DSFINDER -> SynoService.FINDER
                DSLIVECAM -> SynoService.LIVECAM
                DSDRIVE -> SynoService.DRIVE
                else -> SynoService.DSM
            }
        }
    }

    /**
     * No package constant leads to DSM, so getSynoService returns it only for empty or unmatched
     * names.
     */
    enum class SynoService {
        DSM, PHOTO, FILE, AUDIO, DOWNLOAD, CAM, LIVECAM, VIDEO, NOTE, CHAT, MAIL, ROUTER, MOMENTS, CLOUD, FINDER, DRIVE
    }
}
