/*
 * Defines a closed set of singleton navigation destinations, each holding only a fixed route
 * string. Because the interface is sealed, an exhaustive when over NavItem can match every object
 * without an else branch.
 */
package com.zalvono.sylibx.beestation.settings.ui.settings

sealed interface NavItem {

    /**
     * Each route must stay distinct across objects, since two destinations with the same string
     * could not be told apart by route alone.
     */
    val screenRoute: String

    // General Setting
    data object DeviceInfo : NavItem {
        override val screenRoute = "device_info"
    }

    data object VersionDetail : NavItem {
        override val screenRoute = "version_detail"
    }

    data object SystemInfo : NavItem {
        override val screenRoute: String = "system_info"
    }

    data object SoftwareUpdate : NavItem {
        override val screenRoute: String = "software_update"
    }

    data object SoftwareUpgrading : NavItem {
        override val screenRoute: String = "soft_upgrading" // Specific route for upgrading screen
    }

    data object NotificationSettings : NavItem {
        override val screenRoute: String = "notification_settings"
    }

    // Device Management
    data object BeepReasons : NavItem {
        override val screenRoute = "beep_reasons"
    }

    // User Management
    data object UserManagement : NavItem {
        override val screenRoute: String = "user_management"
    }

    data object UserRemoveWithTransfer : NavItem {
        /**
         * This route begins with the full UserManagement route, so any prefix match on
         * user_management would also catch it.
         */
        override val screenRoute: String = "user_management_remove_with_transfer"
    }

    data object UserInvite : NavItem {
        override val screenRoute = "user_invite"
    }

    data object UserInviteQRCodeResult : NavItem {
        override val screenRoute = "user_invite_qrcode_result"
    }

    data object UserInviteByEmail : NavItem {
        override val screenRoute = "user_invite_by_email"
    }
}
