package com.raltevo.android.vhbuildertools.I9

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch as launchIn
import kotlinx.coroutines.withTimeoutOrNull

// kotlinx.coroutines under shortened names: the types by typealias, the renamed members by thin
// forwarders. A member whose defaults were spelled out (mask, marker) takes null for a default.

typealias P = kotlinx.coroutines.CoroutineScope
typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
typealias E0 = kotlinx.coroutines.Job
typealias Job = kotlinx.coroutines.Job
typealias X<T> = kotlinx.coroutines.Deferred<T>
typealias L = kotlinx.coroutines.CoroutineDispatcher
typealias CoroutineDispatcher = kotlinx.coroutines.CoroutineDispatcher
typealias O0 = MainCoroutineDispatcher
typealias CoroutineExceptionHandler = kotlinx.coroutines.CoroutineExceptionHandler
typealias Dispatchers = g0

fun CoroutineScope(context: CoroutineContext): P = kotlinx.coroutines.CoroutineScope(context)

inline fun CoroutineExceptionHandler(crossinline handler: (CoroutineContext, Throwable) -> Unit): CoroutineExceptionHandler =
    kotlinx.coroutines.CoroutineExceptionHandler(handler)

fun SupervisorJob(parent: Job? = null): CompletableJob = kotlinx.coroutines.SupervisorJob(parent)

fun P.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend P.() -> Unit
): Job = launchIn(context, start, block)

/** launch */
fun P.d(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend P.() -> Unit
): Job = launchIn(context, start, block)

/** async */
fun <T> P.b(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend P.() -> T
): X<T> = async(context, start, block)

/** Deferred.await */
suspend fun <T> X<T>.r(): T = await()

/** Job.invokeOnCompletion */
fun E0.n0(handler: (Throwable?) -> Unit) = invokeOnCompletion(handler)

suspend fun delay(timeMillis: Long) = kotlinx.coroutines.delay(timeMillis)

fun <T> runBlocking(context: CoroutineContext = EmptyCoroutineContext, block: suspend P.() -> T): T =
    kotlinx.coroutines.runBlocking(context, block)

suspend fun <T> withContext(context: CoroutineContext, block: suspend P.() -> T): T =
    kotlinx.coroutines.withContext(context, block)

/** withContext */
suspend fun <T> g(context: CoroutineContext, block: suspend P.() -> T): T = kotlinx.coroutines.withContext(context, block)

/** kotlinx.coroutines.Dispatchers */
object g0 {
    /** Default */
    @JvmStatic fun a(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default

    /** IO */
    @JvmStatic fun b(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO

    /** Main */
    @JvmStatic fun c(): O0 = kotlinx.coroutines.Dispatchers.Main
}

/** CoroutineScope builders */
object Q {
    /** CoroutineScope(context) */
    @JvmStatic fun a(context: CoroutineContext): P = kotlinx.coroutines.CoroutineScope(context)

    /** MainScope() */
    @JvmStatic fun b(): P = MainScope()

    /** coroutineScope { } */
    @JvmStatic suspend fun <R> e(block: suspend P.() -> R): R = coroutineScope(block)
}

/** SupervisorJob */
object a1 {
    @JvmStatic fun b(parent: Job? = null, mask: Int = 0, marker: Any? = null): CompletableJob =
        kotlinx.coroutines.SupervisorJob(parent)
}

/** Builders: launch, runBlocking, withContext */
object i {
    /** launch(scope, context, start, block) */
    @JvmStatic fun b(scope: P, context: CoroutineContext?, start: CoroutineStart?, block: suspend P.() -> Unit, mask: Int, marker: Any?): Job =
        scope.launchIn(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)

    /** launch(scope, context, start, block), the block given as the Function2 that a suspend lambda compiles to */
    @JvmStatic @JvmName("bFunction")
    fun b(scope: P, context: CoroutineContext?, start: CoroutineStart?, block: Function2<P, Continuation<Unit>, Any?>, mask: Int, marker: Any?): Job =
        b(scope, context, start, block.asSuspend(), mask, marker)

    /** launch(scope, context, start, block) */
    @JvmStatic fun d(scope: P, context: CoroutineContext?, start: CoroutineStart?, block: suspend P.() -> Unit, mask: Int, marker: Any?): Job =
        b(scope, context, start, block, mask, marker)

    /** launch(scope, context, start, block), the block given as the Function2 that a suspend lambda compiles to */
    @JvmStatic @JvmName("dFunction")
    fun d(scope: P, context: CoroutineContext?, start: CoroutineStart?, block: Function2<P, Continuation<Unit>, Any?>, mask: Int, marker: Any?): Job =
        b(scope, context, start, block.asSuspend(), mask, marker)

    /** scope.launch(block) */
    @JvmStatic fun d(scope: P, block: suspend P.() -> Unit): Job = scope.launchIn(block = block)

    /** runBlocking(context, block) */
    @JvmStatic fun <T> f(context: CoroutineContext?, block: suspend P.() -> T, mask: Int, marker: Any?): T =
        kotlinx.coroutines.runBlocking(context ?: EmptyCoroutineContext, block)

    /** runBlocking(context, block), the block given as the Function2 that a suspend lambda compiles to */
    @JvmStatic @JvmName("fFunction")
    fun <T> f(context: CoroutineContext?, block: Function2<P, Continuation<T>, Any?>, mask: Int, marker: Any?): T =
        kotlinx.coroutines.runBlocking(context ?: EmptyCoroutineContext, block.asSuspend())

    /** runBlocking(block) */
    @JvmStatic fun <T> f(block: suspend P.() -> T): T = kotlinx.coroutines.runBlocking(block = block)

    /** withContext(context, block) */
    @JvmStatic suspend fun <T> g(context: CoroutineContext, block: suspend P.() -> T): T = kotlinx.coroutines.withContext(context, block)
}

@Suppress("UNCHECKED_CAST")
private fun <T> Function2<P, Continuation<T>, Any?>.asSuspend(): suspend P.() -> T = this as suspend P.() -> T

/** Timeouts */
object g1 {
    /** withTimeoutOrNull(timeMillis, block) */
    @JvmStatic suspend fun <T> e(timeMillis: Long, block: suspend P.() -> T): T? = withTimeoutOrNull(timeMillis, block)
}
