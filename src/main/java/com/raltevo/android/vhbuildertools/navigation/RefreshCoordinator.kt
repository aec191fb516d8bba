/*
 * Collects suspend refresh handlers and runs them all at once on request, publishing a loading
 * flag while they run. Handlers are added and removed by reference, and refreshAll waits for every
 * handler before clearing the flag.
 */
package com.raltevo.android.vhbuildertools.navigation

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Runs the registered refresh handlers concurrently and exposes whether a refresh is in progress.
 */
class RefreshCoordinator() {
    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()
    private val refreshHandlers = mutableListOf<suspend () -> Unit>()

    fun hasRefreshHandlers() = refreshHandlers.isNotEmpty()

    // The names the screen template reads them by.
    val isRefreshing get() = loading
    val hasRefreshers get() = hasRefreshHandlers()

    suspend fun refreshAll() {
        coroutineScope {
            _loading.value = true
            try {
                // If any handler throws, coroutineScope cancels the others and rethrows, and
                // finally still resets loading; a handler added twice runs twice.
                refreshHandlers.map {
                    async {
                        it()
                    }
                }.awaitAll()
            } finally {
                _loading.value = false
            }
        }
    }

    fun addRefreshHandler(refreshHandler: suspend () -> Unit) {
        refreshHandlers.add(refreshHandler)
    }

    fun removeRefreshHandler(refreshHandler: suspend () -> Unit) {
        // Only the same lambda instance matches, and one occurrence is dropped per call.
        refreshHandlers.remove(refreshHandler)
    }
}
