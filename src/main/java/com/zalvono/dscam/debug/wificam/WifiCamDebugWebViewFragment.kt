/*
 * Shows a centred line of text holding a clickable link to the camera's Wi-Fi debug page, and
 * opens that page in another app as soon as the view is created.
 */
package com.zalvono.dscam.debug.wificam

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.TextView
import com.zalvono.dscam.R
import com.zalvono.dscam.fragments.FragmentWithLifecycleLog
import com.zalvono.svslib.ui.utils.SVSUiUtils
import com.zalvono.svslib.ui.utils.setContentClickable

class WifiCamDebugWebViewFragment : FragmentWithLifecycleLog() {

    companion object {
        private const val SynoCamDebugUrl = "http://192.168.0.50/wifi-debug.html"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout {
        val contentView = FrameLayout(inflater.context)
        val linkParam = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        linkParam.gravity = Gravity.CENTER
        val intent = Intent(Intent.ACTION_VIEW).apply {
            this.data = Uri.parse(SynoCamDebugUrl)
        }
        val textView = TextView(inflater.context).apply {
            setContentClickable()
            gravity = Gravity.CENTER
            // Turns 16dp into pixels for the screen density, used as left and right padding only.
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this@WifiCamDebugWebViewFragment.resources.displayMetrics).toInt()
            setPadding(margin, 0, margin, 0)
            setTextAppearance(R.style.LF8)
            setTextColor(context.getColor(R.color.LC2))

            val linkText = SVSUiUtils.createClickableLink(inflater.context, R.string.str_diagnosis_page) {
                startActivity(intent)
            }
            val debugWifiCamEntry = getString(R.string.debug_wifi_cam_entry)
            // Replace the {0} placeholder with the clickable link
            val items = debugWifiCamEntry.split("{", "}")
            val text = items.reduce<CharSequence, String> { acc, s ->
                TextUtils.concat(acc, if (s == "0") linkText else s)
            }
            this.text = text
        }
        contentView.addView(textView, linkParam)

        // Opens the page straight away each time the view is created, as well as offering the
        // link.
        startActivity(intent)
        return contentView
    }
}
