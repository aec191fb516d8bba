package com.raltevo.android.vhbuildertools.capture

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material3.Text
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeManager
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.common.tertiaryButton

/**
 * Shows important information about the active account related to deposits.
 * Displays the Account Name in semi-bold at the top.
 * Next to the Account Name is an optional tertiary button to change the active account.
 * Below it shows the account value and its balance descriptor.
 */
@Composable
fun AccountDetails(
modifier: Modifier = Modifier,
accountName: String,
accountValue: String,
balanceDescriptor: String,
showChangeButton: Boolean,
onChangeAccountClicked: () -> Unit
) {
    val themeManager = LocalThemeManager.current
    val themeColorsProvider = themeManager.getThemeState(ThemeManager.STABLE_FLAG).value

    // Padding comes after the background, so the padded area is still filled with the secondary
    // colour.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentSize()
            .background(themeColorsProvider.colors.background.secondary)
            .padding(16.dp)
    ) {
        // Account Name
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight makes the name take the remaining row width, which pushes the Change
            // button to the end. Long names shrink instead of shoving the button off the row.
            Text(
                text = accountName,
                modifier = Modifier
                    .testTag("${LocalTestTagPrefix.current}accountname")
                    .weight(1f),
                fontWeight = FontWeight.SemiBold,
                fontSize = 15.sp
            )
            // Account Selector
            if (showChangeButton) {
                // The button exists only when showChangeButton is true. Its test tag uses the same
                // LocalTestTagPrefix prefix as the other tags here.
                tertiaryButton(
                    text = "Change",
                   testTag = "${LocalTestTagPrefix.current}changebutton",
                   modifier = Modifier)
                {
                    onChangeAccountClicked()
                }
            }
        }
        // The balance is held to one line at 34sp, so a long amount is clipped rather than
        // wrapped.
        Column {
            // Account Balance
            Text(
                text = accountValue,
                modifier = Modifier
                    .testTag("${LocalTestTagPrefix.current}totaldepositamountvalue")
                    .fillMaxWidth(),
                fontSize = 34.sp,
                maxLines = 1
            )
            Text(
                text = balanceDescriptor,
                modifier = Modifier
                    .testTag("${LocalTestTagPrefix.current}totaldepositamount"),
                fontSize = 12.sp
            )
        }
    }
}
