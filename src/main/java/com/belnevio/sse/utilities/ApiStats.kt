package com.belnevio.sse.utilities

import java.util.concurrent.ConcurrentHashMap

/** Counts the SDK's API calls by key, with the label each was stored under last. */
object ApiStats {
    private val counts = ConcurrentHashMap<String, Int>()
    private val labels = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun store(key: String, label: String) {
        counts.merge(key, 1, Int::plus)
        labels[key] = label
    }

    @JvmStatic
    fun count(key: String): Int = counts[key] ?: 0
}
