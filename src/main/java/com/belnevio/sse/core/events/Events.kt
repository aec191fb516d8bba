package com.belnevio.sse.core.events

import android.content.Context

/** A list of handlers that `+=` adds to and invoke() calls in order. */
class Event<T> {
    private val handlers = mutableListOf<(T) -> Unit>()
    operator fun plusAssign(handler: (T) -> Unit) { synchronized(handlers) { handlers += handler } }
    operator fun minusAssign(handler: (T) -> Unit) { synchronized(handlers) { handlers -= handler } }
    operator fun invoke(value: T) = synchronized(handlers) { handlers.toList() }.forEach { it(value) }
}

/** The SDK's start-up events. */
object SdkLifecycleEvents {
    val appContextSet = Event<Context>()
    fun onAppContextSet(context: Context) = appContextSet(context)
}

/** Asks the SDK's caches to drop what they hold, with the memory level (ComponentCallbacks2). */
object MemoryUsageEvents {
    val onClearMemoryRequest = Event<Int>()
}
