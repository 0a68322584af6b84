package com.zalvono.svslib.core.util

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.time.Duration

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.sample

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
    }.sample(periodMs).onEach {
        chunkLock.withLock {
            chunk =  mutableListOf()
        }
    }
}
