/*
 * Shows the transfer-time explanation as a modal sheet. It remembers a sheet state, provides a
 * test-tag prefix made from the sheet's screen id plus "_", and passes the shared content lambda
 * to FusionBottomSheet along with the title and the dismiss callback.
 */
package com.raltevo.android.vhbuildertools.timeinfo

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.res.stringResource
import com.raltevo.android.vhbuildertools.navigation.FusionBottomSheet
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.NavigationBarStyle
import com.gallazo.vanmo.transfers.R

/** The sheet that tells what each transfer time means; its content's test tags start with the sheet's id and "_". */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimeInfoBottomSheet(onDismiss: () -> Unit) {
    // Skipping the partially expanded state makes the sheet open fully expanded instead of
    // stopping at half height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The provider wraps the whole sheet, so BottomSheetContent reads this prefix through
    // LocalTestTagPrefix.current. The prefix comes from the same resource as screenName, so the
    // tags match the screen id.
    CompositionLocalProvider(LocalTestTagPrefix provides stringResource(R.string.screen_id_time_info_bottomsheet) + "_") {
        FusionBottomSheet(
            screenName = stringResource(R.string.screen_id_time_info_bottomsheet),
            title = stringResource(R.string.time),
            sheetState = sheetState,
            headerStyle = NavigationBarStyle.Standard,
            onDismiss = onDismiss,
        ) { ComposableSingletons.content() }
    }
}
