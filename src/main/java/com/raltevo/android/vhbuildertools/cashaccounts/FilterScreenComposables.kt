package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.U0.painterResource
import com.raltevo.android.vhbuildertools.W0.contentDescription
import com.raltevo.android.vhbuildertools.W0.semantics
import com.raltevo.android.vhbuildertools.Z.Text
import com.raltevo.android.vhbuildertools.q0.Modifier
import com.raltevo.android.vhbuildertools.y.Image
import com.gallazo.vanmo.accounts.R

object FilterScreenComposables {
    /**
     * For screen readers, the description replaces the plain "0.00" and lists which characters the
     * amount field accepts.
     */
    val filterAmountText = @Composable {
        Text(
            text = "0.00",
            modifier = Modifier.semantics(mergeDescendants = false) {
                contentDescription = "0.00, Valid input characters are numbers, decimal, minus sign forming a valid number"
            }
        )
    }

    val dollarIconAlt = @Composable {
        Image(painter = painterResource(R.drawable.dollar_icon), contentDescription = "Dollar")
    }

    /**
     * Same text and description as filterAmountText.
     */
    val filterAmountTextAlt = @Composable {
        Text(
            text = "0.00",
            modifier = Modifier.semantics(mergeDescendants = false) {
                contentDescription = "0.00, Valid input characters are numbers, decimal, minus sign forming a valid number"
            }
        )
    }

    /**
     * Same image and content description as dollarIconAlt.
     */
    val dollarIcon = @Composable {
        Image(painter = painterResource(R.drawable.dollar_icon), contentDescription = "Dollar")
    }
}
