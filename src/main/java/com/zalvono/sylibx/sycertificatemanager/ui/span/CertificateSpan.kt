/*
 * A clickable text span that starts the given certificate manager activity with the certificate as
 * a Parcelable extra. That activity reads the extra and opens the certificate's details directly.
 */
package com.zalvono.sylibx.sycertificatemanager.ui.span

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.zalvono.sylibx.sycertificatemanager.CertificateItem
import com.zalvono.sylibx.sycertificatemanager.ui.activity.BaseAbstractCertificateManageActivity

/** A link that opens the certificate's details in the certificate manager. */
class CertificateSpan(
    private val context: Context,
    private val certificateItem: CertificateItem,
    private val activityClass: Class<out BaseAbstractCertificateManageActivity>,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // NEW_TASK allows the activity to start even when the span holds a context that is not an
        // Activity.
        context.startActivity(
            Intent(context, activityClass)
                .putExtra(BaseAbstractCertificateManageActivity.EXTRA_CERTIFICATE_ITEM, certificateItem)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
