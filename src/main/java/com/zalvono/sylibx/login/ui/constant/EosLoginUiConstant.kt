/*
 * Builds login screen colors around one caller-given color id. The two background fields are
 * fixed, while the button, both switch thumbs and the progress tint all reuse
 * indicatorDefaultColor. That int is the object's whole state, so writeToParcel stores just that
 * int. createFromParcel passes it back to the constructor, and a round trip yields the same
 * colors.
 */
package com.zalvono.sylibx.login.ui.constant

import android.os.Parcel
import android.os.Parcelable
import com.zalvono.sylibx.login.ui.R

internal class EosLoginUiConstant(
    private val indicatorDefaultColor: Int
) : ILoginUiConstant {
    override val toolbarBackgroundColor: Int =
        R.color.LC15

    override val loginBackgroundColor: Int =
        R.color.LC15

    override val loginButtonBackgroundColor: Int =
        indicatorDefaultColor

    override val httpsSwitchButtonThumbColor: Int =
        indicatorDefaultColor

    override val guestSwitchButtonThumbColor: Int =
        indicatorDefaultColor

    override val progressBarTintColor: Int =
        indicatorDefaultColor

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(indicatorDefaultColor)
    }

    companion object CREATOR : Parcelable.Creator<EosLoginUiConstant> {
        override fun createFromParcel(parcel: Parcel): EosLoginUiConstant {
            // Reads exactly what writeToParcel wrote, in the same order; adding a constructor
            // field requires matching changes on both sides.
            return EosLoginUiConstant(parcel.readInt())
        }

        override fun newArray(size: Int): Array<EosLoginUiConstant?> {
            return arrayOfNulls(size)
        }
    }
}
