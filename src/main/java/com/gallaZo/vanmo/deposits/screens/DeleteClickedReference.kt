package com.gallazo.vanmo.deposits.screens

import com.raltevo.android.vhbuildertools.depositdetails.CheckDetailsActions

/**
 * Wraps [CheckDetailsActions.onDeleteClicked] of the given receiver as a `() -> Unit`.
 *
 * @param receiver The CheckDetailsActions instance that will receive the invocation.
 */
internal class DeleteClickedReference(private val receiver: CheckDetailsActions) : () -> Unit {

    /**
     * Forwards the call to the receiver.
     */
    fun deleteClicked() {
        receiver.onDeleteClicked()
    }

    override fun invoke() {
        // Calling this object as a function runs deleteClicked, so each invoke reaches the
        // receiver's onDeleteClicked exactly once.
        this::deleteClicked.invoke()
    }
}
