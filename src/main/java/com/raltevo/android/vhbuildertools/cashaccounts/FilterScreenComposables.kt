/*
 * Holds composable lambdas for a filter screen. Two show the placeholder amount "0.00" with an
 * accessibility description of the accepted characters, and two draw the dollar icon described as
 * "Dollar". Each pair has identical bodies.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.gallazo.vanmo.accounts.R

object FilterScreenComposables {
    val filterAmountText = @Composable {
        Text(
            text = "0.00",
            modifier = Modifier.semantics(mergeDescendants = false) {
                contentDescription = "0.00, Valid input characters are numbers, decimal, minus sign forming a valid number"
            }
        )
    }

    val dollarIconAlt = @Composable {
        // painterResource reads the drawable through the accounts R class, so this lambda works
        // only when invoked inside composition.
        Image(painter = painterResource(R.drawable.dollar_icon), contentDescription = "Dollar")
    }

    val filterAmountTextAlt = @Composable {
        Text(
            text = "0.00",
            modifier = Modifier.semantics(mergeDescendants = false) {
                contentDescription = "0.00, Valid input characters are numbers, decimal, minus sign forming a valid number"
            }
        )
    }

    val dollarIcon = @Composable {
        Image(painter = painterResource(R.drawable.dollar_icon), contentDescription = "Dollar")
    }
}
