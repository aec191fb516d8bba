/*
 * Holds ready-made composable lambdas for deposit summary screens as fixed values in one object,
 * so callers can pass them into list items and slots. The text lambdas read LocalTestTagPrefix
 * during composition, so their tags follow whatever prefix the enclosing screen provides.
 */
package com.raltevo.android.vhbuildertools.depositdetails

import androidx.compose.foundation.layout.i
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.testTag
import com.raltevo.android.vhbuildertools.E.Spacer
import com.raltevo.android.vhbuildertools.G.LazyItemScope
import com.raltevo.android.vhbuildertools.U0.painterResource
import com.raltevo.android.vhbuildertools.Z.Icon
import com.raltevo.android.vhbuildertools.Z.Text
import com.raltevo.android.vhbuildertools.n1.dp
import com.raltevo.android.vhbuildertools.navigation.DepositSummaryItem
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.q0.Modifier
import com.gallazo.vanmo.deposits.R

object DepositSummaryComposables {

    /**
     * Runs in a LazyItemScope, so it fits as a lazy list item body; it draws a DepositSummaryItem
     * with all default arguments.
     */
    val emptyItemLambda: @Composable LazyItemScope.() -> Unit = { DepositSummaryItem() }

    /**
     * Passes 16.dp through Modifier.i to a Spacer that can serve as a lazy list item.
     */
    val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.i(16.dp))
    }

    /**
     * The test tag joins the current LocalTestTagPrefix value with a fixed suffix, e.g. "deposit_" gives
     * "deposit_rejectreason".
     */
    val rejectReasonLambda: @Composable () -> Unit = {
        Text(text = "Reject reason", modifier = Modifier.testTag(LocalTestTagPrefix.current + "rejectreason"))
    }

    /**
     * Draws a drawable from the deposits resources with a null content description.
     */
    val exclamationIconLambda: @Composable (String) -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.exclamation_mark_icon),
            contentDescription = null
        )
    }

    val addIconLambda: @Composable (String) -> Unit = {
        Icon(painter = painterResource(id = R.drawable.add_icon), modifier = Modifier, contentDescription = null)
    }

    /**
     * Builds its tag like the reject reason does, e.g. "deposit_" gives "deposit_depositname".
     */
    val depositNameLambda: @Composable () -> Unit = {
        Text(text = "Deposit Name (optional)", modifier = Modifier.testTag(LocalTestTagPrefix.current + "depositname"))
    }

    val locationLabelLambda: @Composable () -> Unit = {
        Text(text = "Location", modifier = Modifier.testTag(LocalTestTagPrefix.current + "location"))
    }

    /**
     * Gives the same text and tag as the other two location lambdas, so a test that looks up this
     * tag can match any of them.
     */
    val locationTextLambda: @Composable () -> Unit = {
        Text(text = "Location", modifier = Modifier.testTag(LocalTestTagPrefix.current + "location"))
    }

    val locationLambda: @Composable () -> Unit = {
        Text(text = "Location", modifier = Modifier.testTag(LocalTestTagPrefix.current + "location"))
    }
}
