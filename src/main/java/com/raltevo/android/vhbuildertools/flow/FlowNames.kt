package com.raltevo.android.vhbuildertools.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.asStateFlow as asReadOnly
import kotlinx.coroutines.flow.combine as combineOf
import kotlinx.coroutines.flow.filterNotNull as filterNotNullOf
import kotlinx.coroutines.flow.map as mapOf
import kotlinx.coroutines.flow.stateIn as stateInOf

// kotlinx.coroutines.flow under this package's names: the types by typealias, the functions by
// thin forwarders.

typealias Flow<T> = kotlinx.coroutines.flow.Flow<T>
typealias Flow2<T> = kotlinx.coroutines.flow.Flow<T>
typealias StateFlow<T> = kotlinx.coroutines.flow.StateFlow<T>
typealias MutableStateFlow<T> = kotlinx.coroutines.flow.MutableStateFlow<T>
typealias SharingStarted = kotlinx.coroutines.flow.SharingStarted

fun <T> MutableStateFlow(value: T): MutableStateFlow<T> = kotlinx.coroutines.flow.MutableStateFlow(value)

fun <T> MutableStateFlow<T>.asStateFlow(): StateFlow<T> = asReadOnly()

fun <T1, T2, R> combine(flow: Flow<T1>, flow2: Flow<T2>, transform: suspend (T1, T2) -> R): Flow<R> =
    combineOf(flow, flow2, transform)

fun <T : Any> Flow<T?>.filterNotNull(): Flow<T> = filterNotNullOf()

fun <T, R> Flow<T>.map(transform: suspend (T) -> R): Flow<R> = mapOf(transform)

fun <T> Flow<T>.stateIn(scope: CoroutineScope, started: SharingStarted, initialValue: T): StateFlow<T> =
    stateInOf(scope, started, initialValue)

/** MutableStateFlow(value) */
object StateFlows {
    fun <T> mutableStateFlow(value: T): MutableStateFlow<T> = kotlinx.coroutines.flow.MutableStateFlow(value)
}
