package com.raltevo.android.vhbuildertools.f0

import androidx.collection.ScatterSet

/** ScatterSet wrapped as a read-only Set (androidx.collection's asSet). */
object f {
    fun <T> a(set: ScatterSet<T>): Set<T> = set.asSet()
}
