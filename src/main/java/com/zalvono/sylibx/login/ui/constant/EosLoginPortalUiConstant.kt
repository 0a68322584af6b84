/*
 * Provides an alternate portal resource set in which the caller chooses only the login button
 * background, through the constructor. All other fields are fixed LC-series colors plus their own
 * field drawable. Both elevations are always null, so getDimensionOrZero resolves them to 0f.
 * Unlike the login-screen constants, this type is not Parcelable.
 */
package com.zalvono.sylibx.login.ui.constant

import com.zalvono.sylibx.login.ui.R

internal class EosLoginPortalUiConstant(
    override val loginButtonBackgroundColor: Int
) : ILoginPortalUiConstant {
    override val loginPortalBackgroundColor: Int =
        R.color.LC15

    override val loginButtonTextColor: Int =
        R.color.LC4

    /**
     * Declaring it Nothing? narrows the interface's Int?, so the compiler allows only null here.
     */
    override val loginButtonElevation: Nothing? =
        null

    override val continueAsTextColor: Int =
        R.color.LC1

    override val recommendButtonBackground: Int =
        R.drawable.btn_eos_login_fields

    override val recommendButtonElevation: Nothing? =
        null

    override val recommendAccountTextColor: Int =
        R.color.LC1

    override val recommendAddressTextColor: Int =
        R.color.LC1

    override val recommendHttpTextColor: Int =
        R.color.LC1

    override val allConnectionBackgroundColor: Int =
        R.color.LC15

    override val allConnectionTextColor: Int =
        R.color.LC1

    override val loginSettingTintColor: Int =
        R.color.LC7

    override val loginOfflineTextColor: Int =
        R.color.LC7

    override val loginOfflineBackgroundColor: Int =
        R.color.LC15

    override val loginHelpTintColor: Int =
        R.color.LC7
}
