/*
 * Renders the body of a confirmation sheet shown before signing on with a different account: a
 * header with a dismiss action, then a vertically scrollable column with an explanatory message
 * and two full-width buttons. The caller supplies both callbacks. OK forwards to onLaunchSignOn,
 * while Cancel and the header's dismiss action both call onDismiss, so closing the sheet is left
 * to the caller.
 */
package com.raltevo.android.vhbuildertools.switchaccount

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.modifiers.buttonSizing
import com.raltevo.android.vhbuildertools.navigation.primaryButton
import com.raltevo.android.vhbuildertools.navigation.secondaryButton
import com.raltevo.android.vhbuildertools.navigation.standardHeader
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider

/**
 * Declared as a ColumnScope extension, so it must be called inside a Column. The header is emitted
 * into that outer column, outside the scrolling container below, so it is not scrolled with the
 * message and buttons.
 */
@Composable
fun ColumnScope.SwitchAccountConfirmationContent(
    onLaunchSignOn: () -> Unit,
    onDismiss: () -> Unit
) {
    standardHeader(
        titleText = "Sign on with another account",
        onDismissAction = onDismiss
    )

    // Scroll is applied before padding, so the padding sits inside the scrollable content and
    // scrolls with it. rememberScrollState keeps the scroll position across recompositions.
    Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).let {
        Column(
            modifier = it.padding(
                start = 16.dp,
                top = 24.dp,
                end = 16.dp,
                bottom = 40.dp
            ),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = "Brightline will only remember the first company ID and user ID used on this device. Other accounts\u2019 credentials won\u2019t be saved.",
                modifier = Modifier.testTag("signon_bottomsheet_descriptiontext"),
                color = LocalThemeManager.current.themeState(currentComposer, ThemeColorsProvider.Default).value
                    .colors.text.secondary,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 22.sp
                )
            )
            // The layout leaves a 40dp gap between the message and the buttons and a 16dp gap
            // between the two buttons.
            Spacer(modifier = Modifier.height(40.dp))
            // The test tags on the message and both buttons let UI tests find each element.
            // Changing a tag breaks any test that looks it up.
            primaryButton(
                text = "OK",
                modifier = Modifier.align(Alignment.CenterHorizontally).buttonSizing().fillMaxWidth(),
                onClick = { onLaunchSignOn() },
                tag = "signon_bottomsheet_okbutton"
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Cancel shares the onDismiss callback with the header's dismiss action, so both ways
            // of backing out behave the same.
            secondaryButton(
                text = "Cancel",
                modifier = Modifier.align(Alignment.CenterHorizontally).buttonSizing().fillMaxWidth(),
                onClick = { onDismiss() },
                tag = "signon_bottomsheet_cancelbutton"
            )
        }
    }
}
