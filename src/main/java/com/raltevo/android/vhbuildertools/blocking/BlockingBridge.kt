package com.raltevo.android.vhbuildertools.blocking

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.ContinuationInterceptor

/**
 * Kotlin implementation of runBlocking that blocks the calling thread
 * while executing a suspend function.
 */
object BlockingBridge {

    @JvmStatic
    fun <T> runBlocking(block: suspend CoroutineScope.() -> T): T {
        Thread.interrupted() // Clear any inherited interrupted status from the calling thread.

        return kotlinx.coroutines.runBlocking {
            // The event loop of this runBlocking call is captured so the block and the await below
            // both run on the calling thread.
            val eventLoopInterceptor = coroutineContext[ContinuationInterceptor]!!
            val deferred = CompletableDeferred<T>()
            // GlobalScope keeps the block from being a child of this runBlocking; UNDISPATCHED
            // runs it on this thread up to its first suspension.
            GlobalScope.launch(
                eventLoopInterceptor,
                CoroutineStart.UNDISPATCHED
            ) {
                // Failures are stored in the deferred rather than left to GlobalScope's exception
                // handling.
                deferred.completeWith(runCatching { block() })
            }
            // Keep waiting for the result while the wait gets interrupted.
            while (!deferred.isCompleted) {
                try {
                    return@runBlocking withContext(eventLoopInterceptor) { deferred.await() }
                } catch (ie: InterruptedException) {
                }
            }
            // getCompleted rethrows the block's exception if it failed.
            deferred.getCompleted()
        }
    }

}
