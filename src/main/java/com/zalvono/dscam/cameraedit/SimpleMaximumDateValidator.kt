/*
 * Date picker validator that accepts any date up to and including maxDate's instant; Parcelize
 * lets CalendarConstraints carry it in a Parcel.
 */
package com.zalvono.dscam.cameraedit

import com.google.android.material.datepicker.CalendarConstraints
import kotlinx.parcelize.Parcelize
import java.util.Calendar

@Parcelize
class SimpleMaximumDateValidator(private val maxDate: Calendar) :
    CalendarConstraints.DateValidator {

    override fun isValid(date: Long): Boolean {
        return date <= maxDate.timeInMillis
    }

}
