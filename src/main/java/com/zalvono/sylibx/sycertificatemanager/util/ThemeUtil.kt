package com.zalvono.sylibx.sycertificatemanager.util

import android.graphics.PorterDuff
import androidx.appcompat.widget.Toolbar
import com.google.android.material.color.MaterialColors

internal object ThemeUtil {
    /** Tints the toolbar's navigation icon with the theme's text colour on the toolbar. */
    fun setToolbarTint(toolbar: Toolbar) {
        val color = MaterialColors.getColor(toolbar, com.google.android.material.R.attr.colorOnSurface, 0)
        if (color != 0) toolbar.navigationIcon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
