/*
 * Scans over Bluetooth LE, tied to a lifecycle owner, for devices advertising one service UUID,
 * and keeps only connectable results that are not in ONVIF mode. The chunked variant passes that
 * filtered flow through chunkWith with a three-second duration, logs each chunk's size, and
 * flattens the chunks back into single results.
 */
package com.zalvono.dscam.cameraadd

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.svslib.bleconnector.BleScanner
import com.zalvono.svslib.bleconnector.SynoWifiCamServicesDefine
import com.zalvono.svslib.bleconnector.isSynoCamInONVIFMode
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.chunkWith
import com.zalvono.svslib.core.util.flatten
import com.zalvono.svslibx.log.SLog
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.onEach

class SynoCamBleSearchRepository(private val context: Context) : TagName {

    /**
     * Built once on first use, so every scan through this repository shares the same filter on the
     * advertisement service UUID.
     */
    private val scanFilter by lazy {
        ScanFilter.Builder()
            .setServiceUuid(SynoWifiCamServicesDefine.AdvertisementServiceType.ADV_SERVICE.uuid)
            .build()
    }

    fun chunkedResultFlow(lifecycleOwner: LifecycleOwner): Flow<ScanResult> {
        return getResultFlow(lifecycleOwner)
            .chunkWith(3.toDuration(DurationUnit.SECONDS))
            .onEach { SLog.v(LogCategory.SynoWifiCam, "got ${it.size} synocam ble result") }
            .flatten()
    }

    /**
     * Collectors get each scan result that is connectable and not reported as ONVIF mode.
     */
    fun getResultFlow(lifecycleOwner: LifecycleOwner): Flow<ScanResult> {
        return BleScanner.searchDeviceWithLifecycleFlow(
            context,
            lifecycleOwner,
            scanFilter
        )
            .filter { it.isConnectable }
            .filterNot { it.isSynoCamInONVIFMode }
    }
}
