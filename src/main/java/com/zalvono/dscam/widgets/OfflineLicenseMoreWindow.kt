/*
 * Popup menu with add-license and delete-license options, each forwarding to the matching listener
 * callback and then dismissing the window.
 */
package com.zalvono.dscam.widgets

import android.app.Activity
import com.zalvono.dscam.R

class OfflineLicenseMoreWindow(
        context: Activity,
        private var menuClickListener: MenuClickListener?)
    : BaseAnimaPopupWindow(context) {

    /**
     * A null listener still lets either option dismiss the window.
     */
    interface MenuClickListener {
        fun onAddLicenseClicked()
        fun onDeleteLicenseClicked()
    }

    init {
        addMenuListOption(R.string.str_add_license) {
            menuClickListener?.onAddLicenseClicked()
            dismiss()
        }
        addMenuListOption(R.string.str_delete_license) {
            menuClickListener?.onDeleteLicenseClicked()
            dismiss()
        }
    }

}
