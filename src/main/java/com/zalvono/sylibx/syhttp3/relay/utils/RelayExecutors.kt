package com.zalvono.sylibx.syhttp3.relay.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

internal object RelayExecutors {
    /**
     * A pool that grows with the submitted tasks; its daemon threads are named after the user.
     */
    fun newAsyncTaskExecutor(name: String): ExecutorService {
        val count = AtomicInteger()
        return Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "$name-${count.incrementAndGet()}").apply { isDaemon = true }
        }
    }
}
