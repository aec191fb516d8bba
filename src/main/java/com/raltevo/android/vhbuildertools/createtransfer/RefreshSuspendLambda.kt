package com.raltevo.android.vhbuildertools.createtransfer

import com.raltevo.android.vhbuildertools.I9.P
import com.raltevo.android.vhbuildertools.y.U

internal class RefreshSuspendLambda(
    private val accountRefresher: U
) : suspend (P) -> Unit {

    /**
     * The scope argument is ignored; every call passes 0 to accountRefresher.
     */
    override suspend fun invoke(coroutineScope: P) {
        // Second argument is left at its default value
        accountRefresher.animateScrollTo(0)
    }
}
