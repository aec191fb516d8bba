package com.raltevo.android.vhbuildertools.capture

import com.raltevo.android.vhbuildertools.E.G
import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.E.Spacer
import com.raltevo.android.vhbuildertools.G.LazyItemScope
import com.raltevo.android.vhbuildertools.U0.painterResource
import com.raltevo.android.vhbuildertools.Z.Icon
import com.raltevo.android.vhbuildertools.Z.Text
import com.raltevo.android.vhbuildertools.n1.dp
import com.raltevo.android.vhbuildertools.q0.Modifier
import com.raltevo.android.vhbuildertools.y.Image
import com.gallazo.vanmo.deposits.data.ui.Deposit

/**
 * Composable lambdas shared by the deposits widget: deposit status labels,
 * the filter and close icons, and the spacers used as list items.
 */
object DepositsWidgetComposables {

    /**
     * Each label comes from the enum's label, so the shown text always matches what
     * Deposit.DepositStatus defines.
     */
    val readyStatusLambda: @Composable () -> Unit = @Composable {
        Text(Deposit.DepositStatus.READY.displayString)
    }

    val rejectedStatusLambda: @Composable () -> Unit = @Composable {
        Text(Deposit.DepositStatus.REJECTED.displayString)
    }

    /**
     * This image carries a content description so accessibility services announce it, unlike the
     * close icons below.
     */
    val filterByLambda: @Composable () -> Unit = @Composable {
        Image(
            painterResource(id = com.gallazo.vanmo.deposits.R.drawable.filter),
            contentDescription = "Filter By"
        )
    }

    /**
     * With a null content description, accessibility services skip this icon, so its action must
     * be announced by the element that holds it.
     */
    val paddedCloseIconLambda: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(id = com.gallazo.vanmo.corelibrary.R.drawable.close_x),
            contentDescription = null,
            modifier = G.r(Modifier, 16.dp)
        )
    }

    val closeIconLambda: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(id = com.gallazo.vanmo.corelibrary.R.drawable.close_x),
            contentDescription = null,
            modifier = G.r(Modifier, 16.dp)
        )
    }

    val closeIconTrailingLambda: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(id = com.gallazo.vanmo.corelibrary.R.drawable.close_x),
            contentDescription = null,
            modifier = G.r(Modifier, 16.dp)
        )
    }

    val closeIconFooterLambda: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(id = com.gallazo.vanmo.corelibrary.R.drawable.close_x),
            contentDescription = null,
            modifier = G.r(Modifier, 16.dp)
        )
    }

    val exceptionStatusLambda: @Composable () -> Unit = @Composable {
        Text(Deposit.DepositStatus.EXCEPTION.displayString)
    }

    val approvalStatusLambda: @Composable () -> Unit = @Composable {
        Text(Deposit.DepositStatus.APPROVAL.displayString)
    }

    /**
     * The LazyItemScope receiver lets these spacers be passed straight to a lazy list's item call.
     * As object properties they are built once and the same instance is reused on every
     * recomposition.
     */
    val topSpacerItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = G.i(Modifier, 16.dp))
    }

    val spacerItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = G.i(Modifier, 16.dp))
    }

    val bottomSpacerItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = G.i(Modifier, 16.dp))
    }
}
