/*
 * Popup window with one menu option; choosing it invokes the listener, if any, and then dismisses
 * the window.
 */
package com.zalvono.dscam.widgets

import android.app.Activity
import com.zalvono.dscam.R

class ManuallyAddNASMoreWindow(
        context: Activity,
        private var menuClickListener: (() -> Unit)?)
    : BaseAnimaPopupWindow(context) {

    init {
        addMenuListOption(R.string.offline_license_manually_fill_dsinfo) {
            menuClickListener?.invoke()
            dismiss()
        }
    }
}
