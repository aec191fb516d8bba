/*
 * Holds ready-made composable content lambdas that each take the PaddingValues a screen scaffold
 * supplies. cashAccountsHeader passes simpleContentLambda into detailScreen under the title "Cash
 * accounts". The four Column lambdas place one cash or credit child at the top-start of a
 * full-size column, inset by the given padding. The lambdas share no state and need no call order.
 */
package com.raltevo.android.vhbuildertools.accounts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues as E
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.accountscontent.CashAccountsContent
import com.raltevo.android.vhbuildertools.cashaccounts.CashAccountDetailsComposable
import com.raltevo.android.vhbuildertools.cashaccounts.CashViewAllComposable
import com.raltevo.android.vhbuildertools.creditcards.creditAccountDetails
import com.raltevo.android.vhbuildertools.creditcards.creditCardsContent
import com.raltevo.android.vhbuildertools.navigation.detailScreen
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * As an object, each lambda is created once, on first access, and the same instance is handed to
 * every caller.
 */
internal object AccountsComposables {

    /**
     * The padding argument is not used, so CashAccountsContent is drawn without the caller's
     * inset.
     */
    val simpleContentLambda: @Composable (E) -> Unit = { contentPadding ->  CashAccountsContent()}

    // The flag and the nullable argument keep their declared defaults.
    val cashAccountsHeader: @Composable (E) -> Unit = { _ ->
        detailScreen("Cash accounts", content = simpleContentLambda)
    }

    /**
     * The four Column lambdas share one setup and differ only in the child they show. Apply any
     * change to the modifier chain or the arrangement to all four, keeping padding(contentPadding)
     * before fillMaxSize().
     */
    val accountsContentOne: @Composable (E) -> Unit = { contentPadding ->  Column(
        modifier = Modifier
            .padding(contentPadding)
            .fillMaxSize(), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) { CashAccountDetailsComposable() }
    }

    /**
     * Because padding comes first, the column fills only the space left inside the inset, and its
     * child starts at that padded corner.
     */
    val accountsContentTwo: @Composable (E) -> Unit = { contentPadding ->  Column(
        modifier = Modifier
            .padding(contentPadding)
            .fillMaxSize(), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) { creditAccountDetails() }
    }

    /**
     * Same layout as the other three, showing CashViewAllComposable.
     */
    val accountsContentThree: @Composable (E) -> Unit = { contentPadding ->  Column(
        modifier = Modifier
            .padding(contentPadding)
            .fillMaxSize(), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) { CashViewAllComposable() }
    }

    /**
     * Same layout again, showing creditCardsContent.
     */
    val accountsContentFour: @Composable (E) -> Unit = { contentPadding ->  Column(
        modifier = Modifier
            .padding(contentPadding)
            .fillMaxSize(), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) { creditCardsContent() }
    }
}
