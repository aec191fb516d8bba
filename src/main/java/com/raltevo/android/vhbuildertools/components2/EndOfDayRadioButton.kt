/*
 * Draws one selectable row for the end-of-day transfer option, with a title, a "send by" subtitle
 * and a radio button, then a divider below it. The row handles clicks, not the radio button: a tap
 * anywhere calls onOptionSelected with EOD, and the button only shows whether selectedOption is
 * EOD. The caller holds the selection and must pass the new option back in before the button
 * changes. Each test tag formats a string resource with the current LocalTestTagId.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.raltevo.android.vhbuildertools.testtag.LocalTestTagId
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.data.TransferOption

@Composable
fun EndOfDayRadioButton(
    selectedOption: TransferOption,
    onOptionSelected: (TransferOption) -> Unit
) {
    val colorsProvider = LocalThemeManager.current.getThemeState().value
    // Every option other than EOD shows this row as unselected.
    val isSelected = selectedOption == TransferOption.EOD

    Box(
        modifier = Modifier.padding(
            horizontal = 16.dp,
            vertical = 12.dp
        ),
        contentAlignment = Alignment.CenterStart
    ) {
        // Putting selectable on the whole layout makes the full row one touch target with
        // radio-button semantics for accessibility.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .testTag(stringResource(R.string.test_tag_end_of_day, LocalTestTagId.current))
                .selectable(
                    selected = isSelected,
                    onClick = { onOptionSelected(TransferOption.EOD) },
                    role = Role.RadioButton
                )
        ) {
            val (title, subtitleText, rdBtn) = createRefs()

            Text(
                text = stringResource(R.string.end_of_day),
                color = colorsProvider.colors.text.primary,
                fontSize = 17.sp,
                lineHeight = 22.sp,
                modifier = Modifier
                    .constrainAs(title) {
                        top.linkTo(parent.top)
                        // The title links to the subtitle and the subtitle links back to the
                        // title, so the two texts form a vertical chain and stack together.
                        bottom.linkTo(subtitleText.top)
                        start.linkTo(parent.start)
                        // The text ends where the radio button starts, and fillToConstraints makes
                        // long text wrap there instead of running under the button.
                        end.linkTo(rdBtn.start)
                        width = Dimension.fillToConstraints
                    }
                    .testTag(
                        stringResource(R.string.test_tag_end_of_day_title, LocalTestTagId.current)
                    )
            )

            // The subtitle joins two resources with one space between them.
            Text(
                text = stringResource(R.string.send_by) + " " + stringResource(R.string.pm_time_pst),
                color = colorsProvider.colors.text.secondary,
                fontSize = 16.sp,
                lineHeight = 21.sp,
                modifier = Modifier
                    .constrainAs(subtitleText) {
                        top.linkTo(title.bottom)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(rdBtn.start)
                        width = Dimension.fillToConstraints
                    }
                    .testTag(
                        stringResource(R.string.test_tag_end_of_day_subtitle, LocalTestTagId.current)
                    )
            )

            // A null onClick leaves taps to the row's selectable modifier, so the button does not
            // take clicks for itself.
            RadioButton(
                selected = isSelected,
                onClick = null,
                modifier = Modifier.constrainAs(rdBtn) {
                    // The button links to the parent's top and bottom, which centres it vertically
                    // across both lines of text.
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(title.end)
                    end.linkTo(parent.end)
                }.size(24.dp)
                    .testTag(stringResource(R.string.test_tag_end_of_day_radio, LocalTestTagId.current)),
                enabled = true
            )

        }
    }

    // The divider sits outside the padded Box, so the 16 dp padding does not inset it, and it
    // follows the row in the caller's layout.
    HorizontalDivider()
}
