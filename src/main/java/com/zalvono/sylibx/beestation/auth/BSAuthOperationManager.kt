/*
 * Keeps at most one BeeStationOperation per station id in a map guarded by this object's monitor
 * and reports changes through two single-fire LiveData events. Once start has been called, every
 * set or remove restarts one background loop that drops expired entries, sleeps until the soonest
 * pending operation reaches its dropTime, then posts that pair as finished if it is still stored.
 * stop and clear cancel the loop, and clear also empties the map.
 */
package com.zalvono.sylibx.beestation.auth

import androidx.lifecycle.LiveData
import com.zalvono.sylibx.beestation.auth.data.BeeStationOperation
import com.zalvono.sylibx.beestation.auth.util.SingleLiveEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object BSAuthOperationManager {
    /**
     * SupervisorJob keeps a failed loop from cancelling the scope, so later loops can still be
     * launched.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @Volatile
    private var isEnableAutoUpdateJob = false
    private var autoUpdateJob: Job? = null
    private val stationOperationMap = mutableMapOf<String, BeeStationOperation>()

    internal val _stationOperationChanged = SingleLiveEvent<Boolean>()
    internal val _stationOperationFinished = SingleLiveEvent<Pair<String, BeeStationOperation>>()
    val stationOperationChangedLiveData: LiveData<Boolean> = _stationOperationChanged
    val stationOperationFinishedLiveData: LiveData<Pair<String, BeeStationOperation>> = _stationOperationFinished

    private fun setupAutoUpdateJob() {
        if (isEnableAutoUpdateJob) {
            // Only one update loop runs at a time. A call while it is active restarts it.
            autoUpdateJob?.cancel()
            autoUpdateJob = scope.launch(Dispatchers.IO) {
                try {
                    while (true) {
                        val currTime = System.currentTimeMillis()
                        // Expired entries are dropped first so they are never picked as the next
                        // one to wait for.
                        val droppedCount = dropExpiredOperation(currTime)
                        if (droppedCount > 0) {
                            _stationOperationChanged.postValue(true)
                        }

                        val minEndTimeOperation =
                            getMinEndTimeOperation(currTime) ?: break
                        // Example: dropTime 10000 at currTime 7000 sleeps 3000 ms.
                        delay(minEndTimeOperation.second.dropTime - currTime)
                        // The map may have changed during the delay, so the finished event fires
                        // only if an equal operation is still stored; the next pass then drops it.
                        if (synchronized(BSAuthOperationManager) {
                                stationOperationMap[minEndTimeOperation.first] == minEndTimeOperation.second
                            }) {
                            _stationOperationFinished.postValue(minEndTimeOperation)
                        }
                    }
                } catch (e: CancellationException) {
                    // Rethrown so cancel still stops the coroutine; any other exception ends the
                    // loop without a report.
                    throw e
                } catch (e: Exception) {
                }
            }
        }
    }

    @Synchronized
    internal fun dropExpiredOperation(currTime: Long): Int {
        var count = 0
        val iterator = stationOperationMap.iterator()
        while (iterator.hasNext()) {
            // Reaching dropTime counts as expired: dropTime 5000 at currTime 5000 is removed.
            if (iterator.next().value.dropTime - currTime <= 0) {
                iterator.remove()
                ++count
            }
        }
        return count
    }

    @Synchronized
    internal fun getMinEndTimeOperation(currTime: Long): Pair<String, BeeStationOperation>? {
        return stationOperationMap.filter { (_, value) ->
            val timeLeft = value.dropTime - currTime
            // Entries with more than duration left are skipped too: duration 3000, dropTime 10000,
            // currTime 6000 gives 4000 left, so it is not chosen.
            return@filter timeLeft in 1..value.duration
        }.ifEmpty {
            null
        }?.minBy { (_, value) ->
            val timeLeft = value.dropTime - currTime
            return@minBy timeLeft
        }?.toPair()
    }

    @Synchronized
    fun getStationOperation(beeStationId: String): BeeStationOperation? {
        val stationOperation = stationOperationMap[beeStationId]
        // Expired entries can stay in the map until the loop drops them, but callers never get
        // them.
        return stationOperation?.takeUnless { it.isExpired() }
    }

    @Synchronized
    fun setStationOperation(beeStationId: String, operation: BeeStationOperation, force: Boolean): Boolean {
        if (!force) {
            val curOperation = stationOperationMap[beeStationId]
            // A non-forced set is refused only if the current unexpired operation has strictly
            // higher priority; equal priority replaces it, and a refusal posts no event.
            if (curOperation?.isExpired() == false && curOperation.priority > operation.priority) {
                return false
            }
        }

        stationOperationMap[beeStationId] = operation
        _stationOperationChanged.postValue(true)
        // Restarts the loop so the new dropTime is taken into account; nothing runs unless start
        // was called.
        setupAutoUpdateJob()
        return true
    }

    @Synchronized
    fun removeStationOperation(beeStationId: String) {
        // The change event is posted only when an entry was actually removed, but the loop
        // restarts either way.
        stationOperationMap.remove(beeStationId)?.let {
            _stationOperationChanged.postValue(true)
        }
        setupAutoUpdateJob()
    }

    @Synchronized
    fun clear() {
        autoUpdateJob?.cancel()
        stationOperationMap.clear()
        // Posts false here, while every other change posts true.
        _stationOperationChanged.postValue(false)
    }

    @Synchronized
    fun start() {
        // The flag must be set before setupAutoUpdateJob, which returns at once while it is false.
        isEnableAutoUpdateJob = true
        setupAutoUpdateJob()
    }

    @Synchronized
    fun stop() {
        isEnableAutoUpdateJob = false
        // Volatile flag plus cancel keeps later sets and removes from launching a new loop until
        // start is called again.
        autoUpdateJob?.cancel()
    }
}
