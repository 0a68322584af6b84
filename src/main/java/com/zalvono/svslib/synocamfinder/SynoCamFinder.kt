/*
 * Runs every repository built here at the same time and merges their results into one stream that
 * follows the owner's lifecycle. Collection runs only while the owner is resumed and starts again
 * each time it returns to that state. A pause also makes every repository abort. Each result is
 * logged as it passes through.
 */
package com.zalvono.svslib.synocamfinder

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import com.zalvono.svslib.core.define.TagName
import com.zalvono.svslibx.log.SLog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

class SynoCamFinder(lifecycleOwner: LifecycleOwner) : TagName {
    private val lifecycle = lifecycleOwner.lifecycle
    private val coroutineScope = lifecycle.coroutineScope
    /**
     * Both repositories get the lifecycle's coroutine scope, which is cancelled when the owner is
     * destroyed.
     */
    private val findSource: ArrayList<SynoCamRepository<out SynoCamBroadcastResult>> =
        arrayListOf(
            SynoCamUpnpRepository(coroutineScope),
            SynoCamUdpRepository(coroutineScope)
        )

    /**
     * Each call asks every repository for its flow and registers another pause observer right
     * away, before any collection starts.
     */
    fun find(): Flow<SynoCamBroadcastResult> {
        val flows = findSource.map { it.find() }    // convert to flow
        return flows.merge() // merge into one flow
            // only collect while the lifecycle is at least RESUMED
            .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
            .onEach { SLog.v(LogCategory.SynoCamFinder, "Receive Synocam result: ${it.string()}") }
            .also {
                // stop all repositories once the owner pauses
                lifecycle.addObserver(LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        SLog.i(LogCategory.SynoCamFinder, "Abort due to pause")
                        abort()
                    }
                })
            }
    }

    /**
     * Aborts the repositories in list order; only the pause observer calls this.
     */
    private fun abort() {
        findSource.forEach { it.abort() }
    }
}
