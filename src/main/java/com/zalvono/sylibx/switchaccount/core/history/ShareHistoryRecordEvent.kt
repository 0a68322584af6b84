package com.zalvono.sylibx.switchaccount.core.history

import com.zalvono.sylibx.switchaccount.core.history.model.HistoryRecord
import java.util.HashSet
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.jvm.JvmStatic

/**
 * Supervise History record update event.
 */
object ShareHistoryRecordEvent {
    private val listenerLock: ReentrantReadWriteLock = ReentrantReadWriteLock()
    /**
     * A set, so registering the same listener twice keeps one entry and a single unregister
     * removes it.
     */
    private val listeners: HashSet<Listener> = HashSet()

    @JvmStatic
    fun registerListener(listener: Listener) {
        listenerLock.write {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun unregisterListener(listener: Listener): Boolean {
        // Returns false if the listener was not registered.
        return listenerLock.write {
            listeners.remove(listener)
        }
    }

    // Listeners are copied under the read lock and notified outside of it.
    fun notifyEvent(action: (Listener) -> Unit) {
        // Because the snapshot is iterated, a listener may register or unregister during its
        // callback.
        listenerLock.read { listeners.toHashSet() }.forEach(action)
    }

    interface Listener {
        /**
         * @param historyRecord The latest history record.
         */
        fun onHistoryAdded(historyRecord: HistoryRecord)

        /**
         * @param historyRecord The history record that will be deleted.
         */
        fun onHistoryDeleted(
            historyRecord: HistoryRecord,
            withConnection: Boolean,
        )
    }
}
