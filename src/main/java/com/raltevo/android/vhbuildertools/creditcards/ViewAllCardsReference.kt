/*
 * Wraps a bound reference to onViewAllCreditCardClicked. Invoking it casts the stored receiver to
 * CreditAccountDetailViewModel and calls that method, so a receiver of any other type throws
 * ClassCastException.
 */
package com.raltevo.android.vhbuildertools.creditcards

import com.raltevo.android.vhbuildertools.creditaccounts.CreditAccountDetailViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ViewAllCardsReference(
    receiver: Any?
) : FunctionReferenceImpl(
    0,
    receiver,
    CreditAccountDetailViewModel::class.java,
    "onViewAllCreditCardClicked",
    "onViewAllCreditCardClicked()V",
    0
), Function0<Any?> {
    override fun invoke() {
        invokeViewAll()
    }

    fun invokeViewAll() {
        (receiver as CreditAccountDetailViewModel).onViewAllCreditCardClicked()
    }
}
