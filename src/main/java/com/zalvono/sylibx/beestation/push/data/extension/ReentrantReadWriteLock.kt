package com.zalvono.sylibx.beestation.push.data.extension

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * Provides thread-safe lazy initialization using a [ReentrantReadWriteLock]. The function first tries to return the existing
 * value while holding a read lock. If the value is `null`, it upgrades to a write lock and invokes [createAndSet]
 * to initialize it, ensuring initialization happens only once across threads.
 *
 * @param get A lambda that retrieves the current value (possibly `null` if not initialized).
 * @param createAndSet A lambda that creates and sets the value when it is `null`.
 * @return The initialized value of type [T].
 */
fun <T> ReentrantReadWriteLock.protect(
    get: () -> T?,
    createAndSet: () -> T?
): T? = readLock().withLock {
    get()
}.takeIf {
    // A null from get() counts as uninitialized, so a null from createAndSet is not kept and
    // creation runs again on the next call.
    it != null
} ?: readLock().let { readLock ->
    // Read locks held by this thread must be released before the write lock can be taken
    val readCount = if (writeHoldCount == 0) readHoldCount else 0
    // A ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so taking it while read
    // holds remain would deadlock.
    repeat(readCount) { readLock.unlock() }
    val writeLock = writeLock()
    // If this thread already holds the write lock, the lock is reentrant, which is why readCount
    // is zero then.
    writeLock.lock()
    // get() is checked again because another thread may have set the value while no lock was held.
    try {
        get() ?: createAndSet()
    } finally {
        // Taking read locks while holding the write lock is allowed, so the caller gets its read
        // holds back before other writers can run.
        repeat(readCount) { readLock.lock() }
        writeLock.unlock()
    }
}
