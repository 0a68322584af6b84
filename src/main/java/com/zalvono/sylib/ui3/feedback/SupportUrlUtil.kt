package com.zalvono.sylib.ui3.feedback

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Where the app sends the user for support.
 */
object SupportUrlUtil {
    private const val SUPPORT_URL = "https://www.zalvono.com/support"

    fun getSupportIntent(context: Context): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(SUPPORT_URL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
