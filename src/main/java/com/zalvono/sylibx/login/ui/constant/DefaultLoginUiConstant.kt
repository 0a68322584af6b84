/*
 * Gives the fixed default color ids for the login screen and makes them Parcelable. Because all
 * six colors are constants, the object has no state to save. The parceled form carries just one
 * int, which the creator reads and discards, so every restored object gives the same ids as a new
 * one.
 */
package com.zalvono.sylibx.login.ui.constant

import android.os.Parcel
import android.os.Parcelable
import com.zalvono.sylibx.login.ui.R

internal class DefaultLoginUiConstant : ILoginUiConstant {
    override val toolbarBackgroundColor: Int =
        R.color.syLoginBackground

    override val loginBackgroundColor: Int =
        R.color.syLoginBackground

    override val loginButtonBackgroundColor: Int =
        R.color.sy_login_primary

    override val httpsSwitchButtonThumbColor: Int =
        R.color.sy_login_primary

    override val guestSwitchButtonThumbColor: Int =
        R.color.sy_login_primary

    override val progressBarTintColor: Int =
        R.color.sy_login_primary

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<DefaultLoginUiConstant> {
        override fun createFromParcel(parcel: Parcel): DefaultLoginUiConstant {
            // The value is unused, but reading it keeps the parcel position in step with the
            // single int that writeToParcel wrote.
            parcel.readInt()
            return DefaultLoginUiConstant()
        }

        override fun newArray(size: Int): Array<DefaultLoginUiConstant?> {
            return arrayOfNulls(size)
        }
    }
}
