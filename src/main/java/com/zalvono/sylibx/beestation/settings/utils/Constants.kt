/*
 * Shared constants: the module name that BSMUtils uses as its debug log tag, a placeholder text, a
 * default invite-user size, software names and an error code.
 */
package com.zalvono.sylibx.beestation.settings.utils

object Constants {
    const val LIB_BS_SYSTEM_SETTING_MODULE_NAME = "BSSystemSetting"
    const val DEFAULT_TEXT = "---"
    const val DEFAULT_MAX_INVITE_USER_SIZE = 8
    const val SOFTWARE_NAME_BEE_PHOTOS = "BeePhotos"
    const val SOFTWARE_NAME_MANGO_DRIVE = "MangoDrive"
    const val SOFTWARE_NAME_BSM = "BSM"
    const val SOFTWARE_NAME_BEE_CAM = "BeeCam"
    const val ERROR_CODE_SESSION_ID_NOT_FOUND = 119
}
