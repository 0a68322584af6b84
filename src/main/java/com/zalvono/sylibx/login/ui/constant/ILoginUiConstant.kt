/*
 * Declares the login screen color ids and requires Parcelable, so each implementation must write
 * and restore whatever state it holds, as EosLoginUiConstant does with its one color.
 */
package com.zalvono.sylibx.login.ui.constant

import android.os.Parcelable
import androidx.annotation.ColorRes

/**
 * Color resource holder for the login screen UI.
 */
interface ILoginUiConstant : Parcelable, IUiConstant {
    @get:ColorRes
    val toolbarBackgroundColor: Int

    @get:ColorRes
    val loginBackgroundColor: Int

    @get:ColorRes
    val loginButtonBackgroundColor: Int

    @get:ColorRes
    val httpsSwitchButtonThumbColor: Int

    @get:ColorRes
    val guestSwitchButtonThumbColor: Int

    @get:ColorRes
    val progressBarTintColor: Int
}
