/*
 * Draws the "send now" choice as one selectable row, with a divider below it. The row is a
 * ConstraintLayout holding a title, a subtitle and a radio button, each placed by one of the three
 * Immediate*Constraints classes. A click anywhere in the row reports TransferOption.NOW to the
 * caller. The row keeps no selection state; it reads it from selectedOption.
 */
package com.raltevo.android.vhbuildertools.components2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.raltevo.android.vhbuildertools.testtag.LocalTestTagSuffix
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeStyle
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.data.TransferOption

/**
 * Selectable option for sending a transfer immediately, followed by a divider.
 */
@Composable
fun ImmediatelyRadioButton(
    selectedOption: TransferOption,
    onOptionSelected: (TransferOption) -> Unit
) {
    // Reads the current value of the default theme; the two text colors come from it.
    val theme = LocalThemeManager.current.collectTheme(ThemeStyle.Default).value
    // Only NOW checks this row; any other option leaves both the row and the radio unselected.
    val isSelected = selectedOption == TransferOption.NOW

    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // The whole row is one radio-role click target, and onOptionSelected fires even when NOW
        // is already selected.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .testTag(stringResource(R.string.test_tag_immediate, LocalTestTagSuffix.current))
                .selectable(
                    selected = isSelected,
                    onClick = {
                        onOptionSelected(TransferOption.NOW)
                    },
                    role = Role.RadioButton
                )
        ) {
            // All refs are created first because each constraint object needs the refs of the
            // other elements. Title bottom and subtitle top link to each other, so the two stack
            // between the parent's top and bottom.
            val(titleRef, subtitleRef,radioRef) = createRefs()
            // The remember keys keep the same constraint object across recompositions as long as
            // the refs do not change.
            Text(
                text = stringResource(R.string.immediately),
                fontSize = 17.sp,
                lineHeight = 22.sp,
                color = theme.colors.text.primary,
                modifier = Modifier
                    .constrainAs(titleRef, remember(radioRef, subtitleRef) { ImmediateTitleConstraints(radioRef, subtitleRef) })
                    .testTag(stringResource(R.string.test_tag_immediate_title, LocalTestTagSuffix.current))

            )
            Text(
                text = stringResource(R.string.send_now),
                fontSize = 16.sp,
                lineHeight = 21.sp,
                color = theme.colors.text.secondary,
                modifier = Modifier
                    .constrainAs(subtitleRef, remember(titleRef, radioRef) { ImmediateSubtitleConstraints(titleRef, radioRef) })
                    .testTag(stringResource(R.string.test_tag_immediate_subtitle, LocalTestTagSuffix.current))
            )
            // With onClick null, the button only shows the selection state, and the row's
            // selectable handles clicks.
            RadioButton(
                selected = isSelected,
                onClick = null,
                modifier = Modifier
                    .constrainAs(radioRef, remember(titleRef) { ImmediateRadioConstraints(titleRef) })
                    .size(24.dp)
                    .testTag(stringResource(R.string.test_tag_immediate_radio, LocalTestTagSuffix.current))
            )
        }
    }
    // The divider sits outside the Box, so the 16dp and 12dp padding does not inset it.
    HorizontalDivider()
}
