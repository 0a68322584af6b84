/*
 * Streams UPnP camera search results, keeping only Synology cameras whose serial number maps to a
 * known model, and publishes whether a search is running. Batches from the repository are sent on
 * the IO dispatcher, grouped over three-second windows for logging, flattened back to single items
 * and collected only while the lifecycle is resumed.
 */
package com.zalvono.dscam.cameraadd

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import com.zalvono.dscam.misc.LogCategory
import com.zalvono.dscam.synocam.SynoCamModel
import com.zalvono.dscam.vos.svswebapi.camera.add.SVSCamSearchQueryVo.SVSCamSearchResultVos.SVSCamSearchResultVo
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslib.core.util.chunkWith
import com.zalvono.svslib.core.util.flatten
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class SynoCamUpnpSearchUseCase : TagName {
    private val upnpRepo by lazy { SynoCamUpnpSearchRepository() }

    /**
     * Starts true, so observers see a search in progress before the flow is first collected.
     */
    val isSearchingFlow = MutableStateFlow(true)

    suspend fun getResultFlow(lifecycleOwner: LifecycleOwner): Flow<SVSCamSearchResultVo> = channelFlow {
        isSearchingFlow.emit(true)
        upnpRepo.getBatchResult {
            it.forEach {
                send(it)
            }
            // Pauses one second after sending each batch, before control returns to the
            // repository.
            delay(PollingInterval)
        }
        isSearchingFlow.emit(false)
    }.flowOn(Dispatchers.IO)
        .filter { it.isSynoCam() }
        .filter { SynoCamModel.getBySerialNum(it.serialNumber) != SynoCamModel.UNKNOWN }
        .chunkWith(3.toDuration(DurationUnit.SECONDS))
        .onEach {
            SLog.v(LogCategory.SynoCam, "got ${it.size} synocam upnp search result")
        }
        .flatten()
        .flowWithLifecycle(lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
        .onCompletion {
            // Clears the flag even when collection is cancelled or fails, cases in which the emit
            // inside channelFlow never runs.
            isSearchingFlow.tryEmit(false)
        }

    companion object {
        private const val PollingInterval = 1000L
    }

}
