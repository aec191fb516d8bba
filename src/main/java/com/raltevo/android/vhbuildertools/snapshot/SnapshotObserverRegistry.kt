/*
 * Fan-out helpers for a list of SnapshotObserver objects: createObserverPair merges the caller's
 * read and write callbacks with those each observer creates and returns the per-observer pairs,
 * and notifyApplied later hands each observer its own pair back. notifyChanged and notifyDisposed
 * forward events to globalObservers when that list is non-null.
 */
package com.raltevo.android.vhbuildertools.snapshot

import androidx.collection.ScatterSet
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.StateObject

val globalObservers: List<out SnapshotObserver>? = null

/** Passes each observer the result, the parent and its own entry from [observerMap]. */
fun List<out SnapshotObserver>.notifyApplied(
    parent: Snapshot,
    result: Snapshot,
    observerMap: Map<SnapshotObserver, ObserverPair>?
) {
    for (index in 0 until size) {
        val observer = get(index)
        // An observer with no entry, or a null map, gets null.
        val observers = observerMap?.get(observer)
        observer.onApplied(
            result,
            parent,
            observers,
        )
    }
}

fun notifyChanged(snapshot: Snapshot, changes: ScatterSet<StateObject>?) {
    globalObservers?.let { list ->
        if (list.isNotEmpty()) {
            // Convert changes
            val convertedChanges = changes?.asSet() ?: setOf()
            for (index in 0 until list.size) {
                list[index].onChanged(snapshot, convertedChanges)
            }
        }
    }
}

fun notifyDisposed(snapshot: Snapshot) {
    globalObservers?.let { list ->
        for (index in 0 until list.size) {
            list[index].onDisposed(snapshot)
        }
    }
}

/**
 * Gather the observers for all of the snapshot observers and return an [ObserverPair] that combines them all.
 */
fun List<out SnapshotObserver>.createObserverPair(
    parent: Snapshot,
    readonly: Boolean,
    readObserver: ((Any) -> Unit)?,
    writeObserver: ((Any) -> Unit)?,
): Pair<ObserverPair, Map<SnapshotObserver, ObserverPair>?> {
    // Stays null unless some observer returns a pair, so callers get null rather than an empty
    // map.
    var nestedObservers: MutableMap<SnapshotObserver, ObserverPair>? = null
    var currentReadObserver = readObserver
    var currentWriteObserver = writeObserver
    for (index in 0 until size) {
        val observer = get(index)
        observer.createObserver(parent, readonly)?.let {
            // The new callback goes first, so with caller callback R and observers A then B, a
            // read runs B, A, then R.
            currentReadObserver = combineObservers(it.readObserver, currentReadObserver)
            currentWriteObserver = combineObservers(it.writeObserver, currentWriteObserver)
            if (nestedObservers == null) nestedObservers = mutableMapOf()
            nestedObservers[observer] = it
        }
    }
    return ObserverPair(currentReadObserver, currentWriteObserver) to nestedObservers
}

/**
 * Combine two read or write observer observers.
 */
private fun combineObservers(first: ((Any) -> Unit)?, second: ((Any) -> Unit)?): ((Any) -> Unit)? =
    if (first != null && second != null) {
        { state: Any ->
            first(state)
            second(state)
        }
    } else {
        // With one side null the other is returned as is, and the result is null only when both
        // are.
        first ?: second
    }
