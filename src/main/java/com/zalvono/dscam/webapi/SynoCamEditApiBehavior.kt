/*
 * Enumerates camera edit requests: reading info and settings from the server or camera, checking
 * online firmware upgrade, changing each account, network, stream, audio, video and time setting,
 * and reset.
 */
package com.zalvono.dscam.webapi

enum class SynoCamEditApiBehavior {
    GET_INFO,
    SAVE_OPTIMIZE_PARAM,
    GET_CURRENT_SETTING,
    GET_INFO_FROM_CAM,
    GET_ONLINE_FIRMWARE_UPGRADE,
    CHANGE_ACCOUNT,
    CHANGE_PASSWORD,
    CHANGE_IP,
    CHANGE_WIFI,
    CHANGE_NAME,
    CHANGE_STREAM_PROFILE,
    CHANGE_EDGE_RECORD_PROFILE,
    CHANGE_AUDIO_SETTINGS,
    CHANGE_VIDEO_CODEC,
    CHANGE_VIDEO_AND_AUDIO_SETTINGS,
    CHANGE_DAYLIGHT_SAVING_TIME,
    CHANGE_TIMEZONE,
    CHANGE_AUTO_UPGRADE,
    RESET,
}
