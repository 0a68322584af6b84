package com.zalvono.sylibx.sycertificatemanager.model

import android.app.PendingIntent
import androidx.annotation.DrawableRes

/** How the untrusted-certificate notification looks and what tapping it opens. */
class NotificationAttribute(@DrawableRes val smallIcon: Int = 0, val intent: PendingIntent? = null)
