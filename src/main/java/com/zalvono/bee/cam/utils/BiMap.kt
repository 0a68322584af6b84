/*
 * Keeps two maps in step so a key finds its value and a value finds its key, and each key and each
 * value sits in at most one pair.
 */
package com.zalvono.bee.cam.utils

/**
 * BiMap: 支援雙向查詢的簡單實作
 * - getValue(key): 用 key 找 value
 * - getKey(value): 用 value 找 key
 */
class BiMap<K, V> {
    private val forward = mutableMapOf<K, V>()
    private val backward = mutableMapOf<V, K>()

    fun add(key: K, value: V) {
        // Both old pairs are removed first so the maps stay one-to-one: adding (a,1) then (b,1)
        // drops (a,1).
        removeByKey(key)
        removeByValue(value)
        forward[key] = value
        backward[value] = key
    }

    fun clear() {
        forward.clear()
        backward.clear()
    }

    fun removeByKey(key: K) {
        val value = forward.remove(key)
        if (value != null) {
            backward.remove(value)
        }
    }

    fun removeByValue(value: V) {
        val key = backward.remove(value)
        if (key != null) {
            forward.remove(key)
        }
    }

    fun getValue(key: K): V? = forward[key]
    fun getKey(value: V): K? = backward[value]

    fun keys(): Set<K> = forward.keys
    fun values(): Set<V> = backward.keys

    fun isNullOrEmpty(): Boolean = forward.isEmpty()
}
