/*
 * Declares the resource ids a login portal theme must supply. The getter annotations let lint
 * check that each value is a resource of the right kind: color, drawable or dimension. The two
 * elevations are nullable so a theme can supply none: the default set gives a dimension, and the
 * Eos set returns null. Unlike ILoginUiConstant, it does not extend Parcelable.
 */
package com.zalvono.sylibx.login.ui.constant

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

/**
 * Resource holder for the login portal UI: colors, drawables and elevations.
 */
interface ILoginPortalUiConstant : IUiConstant {
    @get:ColorRes
    val loginPortalBackgroundColor: Int

    @get:ColorRes
    val loginButtonTextColor: Int

    @get:ColorRes
    val loginButtonBackgroundColor: Int

    /**
     * Null means there is no dimension to resolve; getDimensionOrZero maps it to 0f.
     */
    @get:DimenRes
    val loginButtonElevation: Int?

    @get:ColorRes
    val continueAsTextColor: Int

    @get:DrawableRes
    val recommendButtonBackground: Int

    @get:DimenRes
    val recommendButtonElevation: Int?

    @get:ColorRes
    val recommendAccountTextColor: Int

    @get:ColorRes
    val recommendAddressTextColor: Int

    @get:ColorRes
    val recommendHttpTextColor: Int

    @get:ColorRes
    val allConnectionBackgroundColor: Int

    @get:ColorRes
    val allConnectionTextColor: Int

    @get:ColorRes
    val loginSettingTintColor: Int

    @get:ColorRes
    val loginOfflineBackgroundColor: Int

    @get:ColorRes
    val loginOfflineTextColor: Int

    @get:ColorRes
    val loginHelpTintColor: Int
}
