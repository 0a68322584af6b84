package com.zalvono.svslib.core.util

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.time.Duration

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.withTimeoutOrNull

@OptIn(FlowPreview::class)
private class TimedChunkFlow<T>(sourceFlow: Flow<T>, periodMs: Duration) {
    private val chunkLock = ReentrantLock()
    private var chunk = mutableListOf<T>()
    /**
     * Every value emits the same growing list, so sample delivers everything gathered since the
     * last reset. The lock guards the reset, which runs in another coroutine.
     */
    val resultFlow: Flow<List<T>> = flow {
        sourceFlow.collect {
            val currentChunk = chunkLock.withLock {
                chunk.add(it)
                chunk
            }
            emit(currentChunk)
        }
    }.sampleAndKeepLast(periodMs).onEach {
        chunkLock.withLock {
            chunk =  mutableListOf()
        }
    }
}

/**
 * Gathers the values of each period into one list.
 */
fun <T> Flow<T>.chunkWith(period: Duration): Flow<List<T>> = TimedChunkFlow(this, period).resultFlow

fun <T> Flow<List<T>>.flatten(): Flow<T> = flow { collect { list -> list.forEach { emit(it) } } }

/**
 * The first value matching [predicate], or null when none comes within [timeout].
 */
suspend fun <T> Flow<T>.firstWithTimeout(timeout: Duration, predicate: suspend (T) -> Boolean): T? =
    withTimeoutOrNull(timeout) { firstOrNull(predicate) }

/**
 * Like sample, but the last value is emitted too when the flow ends between two samples.
 */
@OptIn(FlowPreview::class)
fun <T> Flow<T>.sampleAndKeepLast(period: Duration): Flow<T> = flow {
    var latest: IndexedValue<T>? = null
    var emittedIndex = -1
    withIndex().onEach { latest = it }.sample(period).collect {
        emittedIndex = it.index
        emit(it.value)
    }
    latest?.takeIf { it.index != emittedIndex }?.let { emit(it.value) }
}
