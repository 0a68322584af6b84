package com.zalvono.dscam.receivers

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.zalvono.dscam.misc.JobID
import com.zalvono.dscam.services.ConnectivityService

/**
 * Registered by App for connectivity changes and relay-update requests; hands each one to
 * ConnectivityService.
 */
class ConnectivityReceiver : BroadcastReceiverWithLog() {

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (context == null || intent == null) return
        JobIntentService.enqueueWork(context, ConnectivityService::class.java, JobID.ConnectivityService_JOB_ID, intent)
    }
}
