/*
 * Wraps one value in a weak reference, so holding it does not keep the value from being garbage
 * collected.
 */
package com.raltevo.android.vhbuildertools.backhandler

import java.lang.ref.WeakReference

internal class WeakReferenceHolder<T>(referent: T) {
    private val reference = WeakReference(referent)

    fun getReferent(): T? = reference.get()

    fun clear() = reference.clear()
}
