package com.raltevo.android.vhbuildertools.snapshot

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.StateObject

/**
 * Watches snapshots: gives observers for a new snapshot and hears when one is applied, changes
 * state objects or is disposed (SnapshotObserverRegistry calls these).
 */
interface SnapshotObserver {
    fun createObserver(parent: Snapshot, readonly: Boolean): ObserverPair?

    fun onApplied(snapshot: Snapshot, parent: Snapshot, observers: ObserverPair?)

    fun onChanged(snapshot: Snapshot, changes: Set<StateObject>)

    fun onDisposed(snapshot: Snapshot)
}
