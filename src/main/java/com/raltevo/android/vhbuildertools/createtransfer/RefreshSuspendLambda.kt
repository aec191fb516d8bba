/*
 * Scrolls the held ScrollState back to offset 0 when invoked, suspending until the animation ends;
 * the coroutine scope argument is never used.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope

internal class RefreshSuspendLambda(
    private val accountRefresher: ScrollState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Second argument is left at its default value
        accountRefresher.animateScrollTo(0)
    }
}
