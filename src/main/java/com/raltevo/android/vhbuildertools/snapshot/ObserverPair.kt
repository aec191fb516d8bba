package com.raltevo.android.vhbuildertools.snapshot

/** A pair of read/write observers. */
class ObserverPair(
    val readObserver: ((Any) -> Unit)? = null,
    val writeObserver: ((Any) -> Unit)? = null
)
