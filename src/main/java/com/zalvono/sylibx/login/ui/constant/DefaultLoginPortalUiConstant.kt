/*
 * Supplies the default resource ids for the login portal screen, mapping each portal element to a
 * fixed color, drawable or dimension resource of this module. The values are resource ids, not
 * resolved colors or pixel sizes, so a Context must resolve them, for example through the
 * GeneralExt helpers. Several fields share one resource: the portal, all-connection and offline
 * backgrounds use the same color, and both elevations use the same dimension.
 */
package com.zalvono.sylibx.login.ui.constant

import com.zalvono.sylibx.login.ui.R

internal class DefaultLoginPortalUiConstant : ILoginPortalUiConstant {
    override val loginPortalBackgroundColor: Int =
        R.color.sy_login_primary_to_dark

    override val loginButtonBackgroundColor: Int =
        R.color.sy_login_light_to_primary

    override val loginButtonTextColor: Int =
        R.color.button_text_light_color

    /**
     * The interface allows null here, which getDimensionOrZero turns into 0f, but this set always
     * supplies a dimension id.
     */
    override val loginButtonElevation: Int? =
        R.dimen.syno__login_portal_default_button_elevation

    override val recommendButtonBackground: Int =
        R.drawable.btn_login_fields

    override val recommendButtonElevation: Int? =
        R.dimen.syno__login_portal_default_button_elevation

    override val recommendAccountTextColor: Int =
        R.color.colorC1

    override val recommendAddressTextColor: Int =
        R.color.colorC1

    override val recommendHttpTextColor: Int =
        R.color.syLoginPortalFieldHttpColor

    override val allConnectionBackgroundColor: Int =
        R.color.sy_login_primary_to_dark

    override val loginSettingTintColor: Int =
        R.color.syLoginPortalBottomTintColor

    override val loginOfflineTextColor: Int =
        R.color.syLoginPortalBottomTintColor

    override val loginOfflineBackgroundColor: Int =
        R.color.sy_login_primary_to_dark

    override val loginHelpTintColor: Int =
        R.color.syLoginPortalBottomTintColor

    override val continueAsTextColor: Int =
        android.R.color.white

    override val allConnectionTextColor: Int =
        android.R.color.white
}
