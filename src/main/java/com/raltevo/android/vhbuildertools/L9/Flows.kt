package com.raltevo.android.vhbuildertools.L9

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asStateFlow as asReadOnly
import kotlinx.coroutines.flow.first as firstOf

// kotlinx.coroutines.flow under shortened names: the types by typealias, the renamed members by
// thin forwarders, and Flow / FlowCollector with their renamed abstract members (collect = a,
// emit = b) as interfaces that extend the real ones.

typealias B<T> = Flow<T>
typealias L<T> = kotlinx.coroutines.flow.StateFlow<T>
typealias StateFlow<T> = kotlinx.coroutines.flow.StateFlow<T>
typealias x<T> = kotlinx.coroutines.flow.MutableStateFlow<T>
typealias MutableStateFlow<T> = kotlinx.coroutines.flow.MutableStateFlow<T>

fun <T> MutableStateFlow(value: T): x<T> = kotlinx.coroutines.flow.MutableStateFlow(value)

/** MutableStateFlow(value) */
fun <T> a(value: T): x<T> = kotlinx.coroutines.flow.MutableStateFlow(value)

/** asStateFlow */
fun <T> x<T>.b(): L<T> = asReadOnly()

fun <T> x<T>.asStateFlow(): L<T> = asReadOnly()

suspend fun <T> Flow<T>.first(predicate: suspend (T) -> Boolean): T = firstOf(predicate)

/** MutableStateFlow(value) */
object N {
    @JvmStatic fun <T> a(value: T): x<T> = kotlinx.coroutines.flow.MutableStateFlow(value)
}

/** Flow operators */
object h {
    /** asStateFlow */
    @JvmStatic fun <T> b(flow: x<T>): L<T> = flow.asReadOnly()

    /** first(predicate) */
    @JvmStatic suspend fun <T> n(flow: Flow<T>, predicate: suspend (T) -> Boolean): T = flow.firstOf(predicate)
}

/** FlowCollector, emit = b */
interface g<T> : FlowCollector<T> {
    suspend fun b(value: T)

    override suspend fun emit(value: T) = b(value)
}

/** Flow, collect = a */
interface f<T> : Flow<T> {
    suspend fun a(collector: g<T>)

    override suspend fun collect(collector: FlowCollector<T>) =
        a(collector as? g<T> ?: object : g<T> {
            override suspend fun b(value: T) = collector.emit(value)
        })
}

/** MutableStateFlow, as a type that Java callers can name */
interface StateHolder<T> : kotlinx.coroutines.flow.MutableStateFlow<T>
