/*
 * Supplies item content for a lazy list that draws one row with an icon followed by a disclaimer
 * text whose color is read from the current theme.
 */
package com.raltevo.android.vhbuildertools.creditcards

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.accessibility.AccessibilityLabels
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.vanmo.accounts.R

object CreditCardViewAllSingletons {

    /**
     * As a LazyItemScope extension, this can be passed directly as the content of a lazy list
     * item, and UI tests find the row by the tag that AccessibilityLabels.testTag builds from its
     * key.
     */
    val viewAllItemContent: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier
                .padding(start = 0.dp, top = 16.dp, end = 4.dp, bottom = 0.dp)
                .testTag(AccessibilityLabels.testTag("viewall_creditcards")),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The offset raises the drawn icon by 1dp without changing its layout size, and the
            // 2dp end padding is the only gap between the icon and the text.
            Image(
                painter = painterResource(id = R.drawable.sub_account),
                contentDescription = "Sub Account Icon",
                modifier = Modifier
                    .offset(y = (-1).dp)
                    .padding(end = 2.dp)
            )
            // Reading the theme state's value during composition ties this text to that state, so
            // the secondary color updates when the theme state changes.
            Text(
                text = stringResource(R.string.sub_account_disclaimer),
                style = TextStyle(
                    color = LocalThemeManager.current.getThemeState().value
                        .colors.text.secondary.color,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 18.sp
                )
            )
        }
    }
}
