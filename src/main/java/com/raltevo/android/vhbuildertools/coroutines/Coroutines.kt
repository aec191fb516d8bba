package com.raltevo.android.vhbuildertools.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll as joinAllOf
import kotlinx.coroutines.launch as launchIn

// kotlinx.coroutines under this package's names: the types by typealias, the renamed members by
// thin forwarders.

typealias CoroutineScope = kotlinx.coroutines.CoroutineScope

fun CoroutineScope.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): kotlinx.coroutines.Job = launchIn(context, start, block)

suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
    kotlinx.coroutines.withContext(context, block)

suspend fun Collection<kotlinx.coroutines.Job>.joinAll() = joinAllOf()

/** kotlinx.coroutines.Dispatchers */
object Dispatchers {
    val IO: kotlinx.coroutines.CoroutineDispatcher get() = kotlinx.coroutines.Dispatchers.IO

    fun backgroundDispatcher(): kotlinx.coroutines.CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
}

/** The CoroutineScope builders */
object CoroutineScopes {
    /** CoroutineScope(context) */
    fun create(context: CoroutineContext): CoroutineScope = kotlinx.coroutines.CoroutineScope(context)

    /** coroutineScope { } */
    suspend fun <R> withScope(block: suspend CoroutineScope.() -> R): R = coroutineScope(block)
}
