/*
 * Holds ready-made composable lambdas for deposit status labels, a filter image, close icons and
 * vertical spacers. Each value is built once, when the object is first accessed, so a caller that
 * passes one to a composable parameter hands over the same instance every time. Status labels show
 * the displayString of a Deposit.DepositStatus constant. The spacer values take a LazyItemScope
 * receiver, so they match the content type of a lazy list item.
 */
package com.raltevo.android.vhbuildertools.capture

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.gallazo.vanmo.deposits.data.ui.Deposit

/**
 * Composable lambdas shared by the deposits widget: deposit status labels,
 * the filter and close icons, and the spacers used as list items.
 */
object DepositsWidgetComposables {

    /**
     * The text shown is whatever displayString the enum constant carries, so label wording is
     * changed in Deposit.DepositStatus, not here.
     */
    val readyStatusLambda: @Composable () -> Unit = @Composable {
        Text(Deposit.DepositStatus.READY.displayString)
    }

    val rejectedStatusLambda: @Composable () -> Unit = @Composable {
        Text(Deposit.DepositStatus.REJECTED.displayString)
    }

    /**
     * Accessibility services read this contentDescription aloud, unlike the close icons, whose
     * null description marks them as decorative.
     */
    val filterByLambda: @Composable () -> Unit = @Composable {
        Image(
            painterResource(id = com.gallazo.vanmo.deposits.R.drawable.filter),
            contentDescription = "Filter By"
        )
    }

    /**
     * All four close-icon values draw the same drawable at the same 16 dp size; they differ only
     * in which property the caller picks.
     */
    val paddedCloseIconLambda: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(id = com.gallazo.vanmo.corelibrary.R.drawable.close_x),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

    val closeIconLambda: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(id = com.gallazo.vanmo.corelibrary.R.drawable.close_x),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

    val closeIconTrailingLambda: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(id = com.gallazo.vanmo.corelibrary.R.drawable.close_x),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

    val closeIconFooterLambda: @Composable () -> Unit = @Composable {
        Icon(
            painter = painterResource(id = com.gallazo.vanmo.corelibrary.R.drawable.close_x),
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

    val exceptionStatusLambda: @Composable () -> Unit = @Composable {
        Text(Deposit.DepositStatus.EXCEPTION.displayString)
    }

    val approvalStatusLambda: @Composable () -> Unit = @Composable {
        Text(Deposit.DepositStatus.APPROVAL.displayString)
    }

    /**
     * Each spacer adds a 16 dp vertical gap, so top, middle and bottom items all render at the
     * same height.
     */
    val topSpacerItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val spacerItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(16.dp))
    }

    val bottomSpacerItemLambda: @Composable LazyItemScope.() -> Unit = @Composable {
        Spacer(modifier = Modifier.height(16.dp))
    }
}
