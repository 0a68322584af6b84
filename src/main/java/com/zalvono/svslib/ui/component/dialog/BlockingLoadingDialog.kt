/*
 * Modal loading dialog that shows a fixed layout over a transparent window and cannot be cancelled
 * by the user.
 */
package com.zalvono.svslib.ui.component.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.zalvono.svslib.ui.R

class BlockingLoadingDialog(context: Context) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_blocking_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside touches are ignored, so only an explicit dismiss closes it.
        setCancelable(false)
    }
}
