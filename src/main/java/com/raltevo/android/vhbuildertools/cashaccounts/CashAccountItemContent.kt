package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.theme.ThemeColors
import com.gallazo.vanmo.cashAccounts.data.Cash

/**
 * Content of a cash accounts list item: a card that lists each cash entry.
 *
 * @param themeColors Colors used for the background, the card container and the card border.
 * @param cashList A list of cashes to be displayed.
 * @param logManager Passed on to each summary line.
 */
@Composable
fun LazyItemScope.CashAccountItemContent(
    themeColors: ThemeColors,
    cashList: List<Cash>,
    logManager: LogManager
) {

    // Paints the surface color behind the card so the area around it matches the card.
    Column(
        modifier = Modifier
            .background(themeColors.background.surface)
            .fillMaxWidth()
    ) {

        // The shadow is applied before the border, so it is drawn outside the 11dp rounded
        // outline.
        Card(
            modifier = Modifier
                .shadow(4.dp)
                .border(1.dp, themeColors.border.outline, RoundedCornerShape(11.dp)),
            colors = CardDefaults.cardColors(containerColor = themeColors.background.surface)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(0.42f),
                    verticalArrangement = Arrangement.Center
                ) {
                    // Each line gets its index and the total count, so it can tell its position.
                    // An empty cashList renders an empty padded card.
                    cashList.forEachIndexed { index, cash ->
                        Column(modifier = Modifier.padding(2.dp)) {
                            CashAccountSummaryLine(cash, index, cashList.size, logManager)
                        }
                    }
                }
            }
        }
    }
}
