/*
 * Answers feature-support questions about the connected server package by comparing values stored
 * through SVSPrefUtils with fixed thresholds. Most gates compare the single stored build number
 * against a private constant through isBuildVersionAtLeast. Others compare the stored
 * major.minor.small triple through isSVSVersionAtLeast. Nothing is cached: every getter reads
 * preferences on each access, so results follow the latest stored version at once. Until a version
 * is stored, the build reads as 0 and each triple part as -1, so every property here reports
 * false, while isSVSVersionAtMost reports true for non-negative targets.
 */
package com.zalvono.svslib.core.util

object SVSPkgVersionUtils {
    /**
     * Default returned by SVSPrefUtils.getSVSPkgBuildVersion when no build is stored; being 0, it
     * fails every positive threshold below.
     */
    const val DEF_PACKAGE_BUILD_VERSION = 0
    private const val EVENT_STREAM = 3632
    private const val SUPPORT_EVENT_LIST_ORDER_METHOD = 3662
    private const val SET_LOGIN_INFO = 5045
    private const val SUPPORT_ACTION_RULE_REC = 3751
    private const val SLAVE_REC_LOG_SYNC_REMOVED = 5019
    private const val CUSTOM_EVENT = 3724
    private const val NEW_WEBAPI = 3647
    private const val CMS_WEBAPI = 3649 
    private const val SUPPORT_ADV_CONT_REC = 5049
    /**
     * Shares the value 5049 with SUPPORT_ADV_CONT_REC, so isSupportMultipleStream and
     * isSupportAdvContRec always agree.
     */
    private const val SUPPORT_MULTIPLE_STREAM_MIN_VERSION = 5049
    private const val SUPPORT_RECORDING_DOWNLOAD = 4649
    private const val SEPARATED_STREAM_KEY = 5041
    private const val SUPPORT_HOME_MODE = 5331
    private const val SUPPORT_AUDIO_OUT_WS_VERSION = 5375
    private const val SUPPORT_HOME_MODE_WIFI_ENHANCEMENT = 5417
    private const val SUPPORT_LICENSE_TEST_ACTIVATION = 5600
    private const val SUPPORT_RTSP_STREAMING = 4024
    private const val RECORDING_PICKER_WEBAPI = 3978
    private const val SUPPORT_CMS_SLAVEDS_MIN_VERSION = 4649
    private const val SUPPORT_CMS_SLAVEDS_LIST_VERSION = 4610
    private const val SUPPORT_CLIENT_BLOCKED = 5661
    /**
     * Same threshold as SUPPORT_REC_ADV_FILTER_VERSION, so isSupportLiveCamEdge and
     * isSupportRecordingAdvFilter switch on together.
     */
    private const val SUPPORT_EDGE = 5798 
    private const val SUPPORT_REC_ADV_FILTER_VERSION = 5798 
    private const val SUPPORT_WEBSOCKET_STREAM_MIN_VERSION = 5832 
    private const val SUPPORT_PERSIONAL_NOTIFICATION = 5997
    private const val SUPPORT_NOTI_EVENT_SETTING = 5847 
    private const val SUPPORT_TIMEZONE_TZDB = 6138
    /**
     * Equal to SUPPORT_TIMEZONE_TZDB, so isSupportTimeZoneTZDB and
     * isSupportNonAdminPushEnabledInfo always agree.
     */
    private const val SUPPORT_NON_ADMIN_PUSH_ENABLED_INFO = 6138
    private const val SUPPORT_RECORDING_GET_THUMBNAIL = 6009
    private const val SUPPORT_NOTIFICATION_LOCAL_HISTORY = 6363
    private const val SUPPORT_NOTIFICATION_ENCRYPT = 6509
    /**
     * Compared in isSupportDScam against a build number the caller passes in, not against the
     * stored one.
     */
    private const val DSCAM_MIN_SUPPORT = 2983
    const val DSCAM_MIN_SUPPORT_VERSION = "6.1"
    private const val LIVECAM_MIN_SUPPORT = 5761
    const val LIVECAM_MIN_SUPPORT_VERSION = "8.2.0"
    val isSupportRtspStreaming
        get() = isBuildVersionAtLeast(SUPPORT_RTSP_STREAMING)
    val isSupportNewWebAPI
        get() = isBuildVersionAtLeast(NEW_WEBAPI)
    val isSupportCmsWebAPI
        get() = isBuildVersionAtLeast(CMS_WEBAPI)
    /**
     * Uses the SUPPORT_RECORDING_DOWNLOAD threshold, so it always equals
     * isSupportRecordingDownload.
     */
    val isSupportLicenseWebapi
        get() = isBuildVersionAtLeast(SUPPORT_RECORDING_DOWNLOAD)
    val isSupportCustomEvent
        get() = isBuildVersionAtLeast(CUSTOM_EVENT)
    /**
     * Triple check with minor and small defaulting to 0, so any version from 7.0.0 upward passes.
     */
    val isSupportSnapshotSave
        get() = isSVSVersionAtLeast(7)
    val isSupportActionRuleRec
        get() = isBuildVersionAtLeast(SUPPORT_ACTION_RULE_REC)
    val isSlaveRecLogSyncRemoved
        get() = isBuildVersionAtLeast(SLAVE_REC_LOG_SYNC_REMOVED)
    val isSupportSetLoginInfo
        get() = isBuildVersionAtLeast(SET_LOGIN_INFO)
    val isSupportAdvContRec
        get() = isBuildVersionAtLeast(SUPPORT_ADV_CONT_REC)
    val isSeparatedStmKey
        get() = isBuildVersionAtLeast(SEPARATED_STREAM_KEY)
    val isSupportHomeMode
        get() = isBuildVersionAtLeast(SUPPORT_HOME_MODE)
    val isSupportAudioOutWS
        get() = isBuildVersionAtLeast(SUPPORT_AUDIO_OUT_WS_VERSION)
    val isSupportHomeModeWiFiEnhancement
        get() = isBuildVersionAtLeast(SUPPORT_HOME_MODE_WIFI_ENHANCEMENT)
    val isSupportLicenseTestActivation
        get() = isBuildVersionAtLeast(SUPPORT_LICENSE_TEST_ACTIVATION)
    val isSupportRecordingPickerWebAPI
        get() = isBuildVersionAtLeast(RECORDING_PICKER_WEBAPI)
    val isSupportEventListOrderMethod
        get() = isBuildVersionAtLeast(SUPPORT_EVENT_LIST_ORDER_METHOD)
    val isSupportEventStreamWebapi
        get() = isBuildVersionAtLeast(EVENT_STREAM)
    val isSupportCMSSlaveDSListMethod
        get() = isBuildVersionAtLeast(SUPPORT_CMS_SLAVEDS_LIST_VERSION)
    val isSupportClientBlocked
        get() = isBuildVersionAtLeast(SUPPORT_CLIENT_BLOCKED)
    val isSupportLiveViewSrcWebapi
        get() = isSVSVersionAtLeast(8)
    val isSupportWebSocketStreaming 
        get() = isBuildVersionAtLeast(SUPPORT_WEBSOCKET_STREAM_MIN_VERSION)
    /**
     * Needs both the build threshold and SVSDebugUtility.forceDisableWebSocket being false;
     * isSupportWebSocketStreaming alone ignores that flag.
     */
    val isAllowWebSocketStreaming
        get() = isSupportWebSocketStreaming && !SVSDebugUtility.forceDisableWebSocket
    val isSupportMultipleStream
        get() = isBuildVersionAtLeast(SUPPORT_MULTIPLE_STREAM_MIN_VERSION)
    val isSupportRecordingDownload
        get() = isBuildVersionAtLeast(SUPPORT_RECORDING_DOWNLOAD)
    /**
     * External recording APIs are deprecated from build 3247, and from earlier builds
     * on particular minor/small releases.
     */
    val isExternalRecordingDeprecated: Boolean
        get() = with(SVSPrefUtils) {
            // Example: minor 6, small 1 and build 3000 fail the 3247 test but pass the second
            // branch, because 3000 >= 2968; the same build with small 2 needs 3131 and returns
            // false.
            isBuildVersionAtLeast(3247) ||
            (svsPkgBuildMinor == 6 && svsPkgBuildSmall == 1 && isBuildVersionAtLeast(2968)) ||
            (svsPkgBuildMinor == 6 && svsPkgBuildSmall == 2 && isBuildVersionAtLeast(3131))
        } 

    fun isSupportDScam(targetBuildVersion: Int): Boolean {
        return targetBuildVersion >= DSCAM_MIN_SUPPORT
    }
    val isSupportFailOverServer
        get() = isSVSVersionAtLeast(8)
    val isSupportPersonalNotification
        get() = isBuildVersionAtLeast(SUPPORT_PERSIONAL_NOTIFICATION)
    val isSupportNotificationEventSetting
        get() = isBuildVersionAtLeast(SUPPORT_NOTI_EVENT_SETTING)
    val isSupportTimeZoneTZDB
        get() = isBuildVersionAtLeast(SUPPORT_TIMEZONE_TZDB)
    val isSupportNonAdminPushEnabledInfo
        get() = isBuildVersionAtLeast(SUPPORT_NON_ADMIN_PUSH_ENABLED_INFO)
    val isSupportRecordingGetThumbnail
        get() = isBuildVersionAtLeast(SUPPORT_RECORDING_GET_THUMBNAIL)
    val isSupportRecordingAdvFilter
        get() = isBuildVersionAtLeast(SUPPORT_REC_ADV_FILTER_VERSION)

    /**
     * True for 8.2.0 and later, such as 8.3.0 or 9.0.0, and false for 8.1.9.
     */
    val isSupportTimeLapse
        get() = isSVSVersionAtLeast(8, 2, 0)

    val isSupportLocalizeNotification
        get() = isBuildVersionAtLeast(SUPPORT_NOTIFICATION_LOCAL_HISTORY)

    /**
     * Both conditions must hold: the stored build is at least 6509 and the major version is 9 or
     * higher.
     */
    val isSupportEncryptNotification
        get() = isBuildVersionAtLeast(SUPPORT_NOTIFICATION_ENCRYPT) && isSVSVersionAtLeast(9)

    val isSupportIpSpeakerAudioOut
        get() = isSVSVersionAtLeast(8, 2, 0)

    val isSupportRecordingRangeDownload
        get() = isSVSVersionAtLeast(8, 2, 7)

    val isRemoveMaxCamLimit
        get() = isSVSVersionAtLeast(9, 1, 3)

    val isSupportImp4
        get() = isSVSVersionAtLeast(9, 2, 1)

    val isSupportLongCamName
        get() = isSVSVersionAtLeast(9, 2, 3)

    val isSupportLiveCam
        get() = isBuildVersionAtLeast(LIVECAM_MIN_SUPPORT)

    val isSupportLiveCamEdge
        get() = isBuildVersionAtLeast(SUPPORT_EDGE)

    val isSupportSynoCam
        get() = isSVSVersionAtLeast(9, 1, 0)

    val isSupportWifiSynoCam
        get() = isSVSVersionAtLeast(9, 2, 0)

    /**
     * Compares lexicographically, major first, and counts an exact match as true. Example: stored
     * 9.0.5 against target 9.1.3 has equal majors and minor 0 < 1, so it falls to else and returns
     * false; stored 9.2.0 returns true at the minor step without looking at small.
     */
    fun isSVSVersionAtLeast(targetMajor: Int, targetMinor: Int = 0, targetSmall: Int = 0): Boolean {
        val currentMajor = SVSPrefUtils.svsPkgBuildMajor
        val currentMinor = SVSPrefUtils.svsPkgBuildMinor
        val currentSmall = SVSPrefUtils.svsPkgBuildSmall
        return when {
            currentMajor > targetMajor -> true
            currentMajor == targetMajor && currentMinor > targetMinor -> true
            currentMajor == targetMajor && currentMinor == targetMinor -> currentSmall >= targetSmall
            else -> false
        }
    }

    /**
     * Mirror of isSVSVersionAtLeast, also inclusive, so an exact match makes both return true.
     * With nothing stored every part is -1, which makes this true for any non-negative target.
     */
    fun isSVSVersionAtMost(targetMajor: Int, targetMinor: Int = 0, targetSmall: Int = 0): Boolean {
        val currentMajor = SVSPrefUtils.svsPkgBuildMajor
        val currentMinor = SVSPrefUtils.svsPkgBuildMinor
        val currentSmall = SVSPrefUtils.svsPkgBuildSmall
        return when {
            currentMajor < targetMajor -> true
            currentMajor == targetMajor && currentMinor < targetMinor -> true
            currentMajor == targetMajor && currentMinor == targetMinor -> currentSmall <= targetSmall
            else -> false
        }
    }

    /**
     * Reads the stored build on every call; anything below the target, including the default 0,
     * gives false.
     */
    private fun isBuildVersionAtLeast(targetBuildVersion: Int): Boolean {
        return SVSPrefUtils.getSVSPkgBuildVersion() >= targetBuildVersion
    }
}
