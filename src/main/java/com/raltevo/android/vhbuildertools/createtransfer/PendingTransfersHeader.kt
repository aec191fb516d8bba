/*
 * Lays out the header above a pending-transfer list as one vertically centered row, with a count
 * label on the left and a view-history button on the right. The label color comes from the theme
 * State. Both children get test tags formatted with the current test-tag prefix, so the tags
 * differ from one prefix to another.
 */
package com.raltevo.android.vhbuildertools.createtransfer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.model.PendingTransfer
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.tertiaryButton
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.gallazo.vanmo.transfers.R

internal class PendingTransfersHeader(
    private val horizontalPadding: Dp,
    private val pendingTransfers: List<PendingTransfer>,
    private val onViewHistory: () -> Unit,
    private val state: State<ThemeColorsProvider>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The paddings add up: with a horizontalPadding of 16.dp, each side gets 20.dp, plus 24.dp
        // above and 16.dp below.
        val rowModifier = Modifier
            .padding(horizontal = horizontalPadding)
            .padding(horizontal = 4.dp)
            .padding(top = 24.dp, bottom = 16.dp)

        Row(
            modifier = rowModifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // weight(1f) gives the label all the width the button leaves, so a long count wraps
            // instead of pushing the button off the row. The list size, for example 3, fills the
            // string's format argument.
            Text(
                text = stringResource(
                    R.string.pending_transfers_count,
                    pendingTransfers.size
                ),
                modifier = Modifier
                    .weight(1f)
                    .testTag(stringResource(R.string.test_tag_pending_transfers, LocalTestTagPrefix.current)),
                color = state.value.colors.text.secondary,
                fontSize = 16.sp,
                lineHeight = 21.sp
            )
            // Clicks go straight to onViewHistory with no extra handling.
            tertiaryButton(
                buttonText = "View history",
                buttonTestTag = stringResource(R.string.test_tag_view_history, LocalTestTagPrefix.current),
                modifier = Modifier,
                onClick = onViewHistory,
            )
        }
    }
}
