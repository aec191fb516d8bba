package com.raltevo.android.vhbuildertools.n0

// androidx.compose.runtime.snapshots under shortened names.

typealias k = androidx.compose.runtime.snapshots.Snapshot
typealias y = androidx.compose.runtime.snapshots.StateObject
