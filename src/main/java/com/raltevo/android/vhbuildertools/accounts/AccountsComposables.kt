package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.f
import androidx.compose.foundation.layout.h
import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.B2.w
import com.raltevo.android.vhbuildertools.E.E
import com.raltevo.android.vhbuildertools.accountscontent.CashAccountsContent
import com.raltevo.android.vhbuildertools.cashaccounts.CashAccountDetailsScreen
import com.raltevo.android.vhbuildertools.cashaccounts.CashViewAllComposable
import com.raltevo.android.vhbuildertools.creditcards.creditAccountDetails
import com.raltevo.android.vhbuildertools.creditcards.creditCardsContent
import com.raltevo.android.vhbuildertools.navigation.detailScreen
import com.raltevo.android.vhbuildertools.q0.e
import com.raltevo.android.vhbuildertools.q0.l

internal object AccountsComposables {

    /**
     * contentPadding is never used here, so CashAccountsContent gets no padding from the caller,
     * unlike the four Column lambdas below. This lambda is also the content passed by
     * cashAccountsHeader.
     */
    val simpleContentLambda: @Composable (E) -> Unit = { contentPadding ->  CashAccountsContent()}

    // The flag and the nullable argument keep their declared defaults.
    val cashAccountsHeader: @Composable (w) -> Unit = { _ ->
        detailScreen("Cash accounts", content = simpleContentLambda)
    }

    /**
     * The four Column lambdas share one setup and differ only in the child they show. Apply any
     * change to the modifier chain or the arrangement to all four, keeping h(contentPadding)
     * before f().
     */
    val accountsContentOne: @Composable (E) -> Unit = { contentPadding ->  Column(
        modifier = l
            .h(contentPadding)
            .f(), verticalArrangement = Arrangement.g(),
        horizontalAlignment = e.k()
    ) { CashAccountDetailsScreen() }
    }

    val accountsContentTwo: @Composable (E) -> Unit = { contentPadding ->  Column(
        modifier = l
            .h(contentPadding)
            .f(), verticalArrangement = Arrangement.g(),
        horizontalAlignment = e.k()
    ) { creditAccountDetails() }
    }

    val accountsContentThree: @Composable (E) -> Unit = { contentPadding ->  Column(
        modifier = l
            .h(contentPadding)
            .f(), verticalArrangement = Arrangement.g(),
        horizontalAlignment = e.k()
    ) { CashViewAllComposable() }
    }

    val accountsContentFour: @Composable (E) -> Unit = { contentPadding ->  Column(
        modifier = l
            .h(contentPadding)
            .f(), verticalArrangement = Arrangement.g(),
        horizontalAlignment = e.k()
    ) { creditCardsContent() }
    }
}
