package com.zalvono.dscam.receivers

import android.content.Context
import android.content.Intent
import com.zalvono.dscam.misc.JobID
import com.zalvono.dscam.services.ConnectivityService
import com.zalvono.dscam.utils.SynoUtils

/**
 * Registered by App for connectivity changes and relay-update requests; hands each one to
 * ConnectivityService.
 */
class ConnectivityReceiver : BroadcastReceiverWithLog() {

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        if (context == null || intent == null) return
        SynoUtils.startJobIntentService(context, ConnectivityService::class.java, JobID.ConnectivityService_JOB_ID, intent)
    }
}
