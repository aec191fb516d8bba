package com.raltevo.android.vhbuildertools.snapshot

import com.raltevo.android.vhbuildertools.n0.k
import com.raltevo.android.vhbuildertools.n0.y

/**
 * Watches snapshots: gives observers for a new snapshot and hears when one is applied, changes
 * state objects or is disposed (SnapshotObserverRegistry calls these).
 */
interface SnapshotObserver {
    fun createObserver(parent: k, readonly: Boolean): ObserverPair?

    fun onApplied(snapshot: k, parent: k, observers: ObserverPair?)

    fun onChanged(snapshot: k, changes: Set<y>)

    fun onDisposed(snapshot: k)
}
