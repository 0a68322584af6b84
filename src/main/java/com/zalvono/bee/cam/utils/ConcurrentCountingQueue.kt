/*
 * A first-in-first-out queue guarded by the instance lock that also counts how many copies of each
 * item are queued, so contains and getCount need no scan.
 */
package com.zalvono.bee.cam.utils

class ConcurrentCountingQueue<T : Any>{
    private val queue = ArrayDeque<T>()
    private val countMap = HashMap<T, Int>()

    @Synchronized
    fun offer(item: T): Boolean {
        queue.addLast(item)
        countMap[item] = (countMap[item] ?: 0) + 1
        return true
    }

    @Synchronized
    fun peek(): T? {
        return queue.firstOrNull()
    }

    @Synchronized
    fun poll(): T? {
        val item = queue.removeFirstOrNull()
        if (item != null) {
            val count = countMap[item] ?: 0
            // The entry is dropped at the last copy, so contains turns false once no copy is
            // queued.
            if (count <= 1) countMap.remove(item) else countMap[item] = count - 1
        }
        return item
    }

    @Synchronized
    fun getCount(item: T): Int = countMap[item] ?: 0

    @Synchronized
    fun contains(item: T): Boolean = countMap.containsKey(item)

    @Synchronized
    fun clear() {
        queue.clear()
        countMap.clear()
    }
}
