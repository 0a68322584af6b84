package com.zalvono.sylibx.sycertificatemanager.share.cmdbus

object Const {
    const val CMDBUS_NAME = "CertificateManagerCmdBusShare"
    /**
     * Group used when an app's manifest declares no share group name.
     */
    const val DEFAULT_SHARE_GROUP_NAME = "SynoDefault"
    const val SHARE_GROUP_META_DATA_NAME =
        "com.zalvono.sylibx.sycertificatemanager.share.cmdbus.SHARE_GROUP_NAME"
}
