/*
 * Renders one selectable row for the future transfer option: a title, a subtitle and a
 * right-aligned radio button, followed by a divider. It keeps no state of its own. The checked
 * state comes only from selectedOption, and a tap only reports TransferOption.FUT through
 * onOptionSelected, so the caller must pass the new value back before the button shows as checked.
 * Test tags are built from string resources, with the current LocalTestTagPrefix value as the
 * format argument.
 */
package com.raltevo.android.vhbuildertools.components2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Divider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeVariant
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.data.TransferOption

@Composable
fun StartOfDayRadioButton(
    selectedOption: TransferOption,
    onOptionSelected: (TransferOption) -> Unit
) {
    val themeColors = LocalThemeManager.current.getThemeState(ThemeVariant.DEFAULT).value
    // The button is checked only when the caller's option equals FUT. Any other option leaves it
    // unchecked.
    val isFutureSelected = selectedOption == TransferOption.FUT

    // This is a local function so it can be passed as a function reference. A tap always reports
    // FUT, even when FUT is already selected, so the row never deselects itself.
    fun selectFutureOption() {
        onOptionSelected(TransferOption.FUT)
    }

    Box(
        modifier = Modifier.padding(
            horizontal = 16.dp,
            vertical = 12.dp
        )
    ) {
        // Putting selectable on the whole layout makes the full row one click target with the
        // radio-button role.
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth().testTag(
                stringResource(
                    R.string.test_tag_start_of_day,
                    LocalTestTagPrefix.current
                )
            ).selectable(
                selected = isFutureSelected,
                role = Role.RadioButton,
                onClick = ::selectFutureOption
            )
        ) {
            // Title and subtitle stacked on the left, radio button on the right
            val (title, subtitle, radioButton) = createRefs()

            Text(
                modifier = Modifier
                    .constrainAs(title) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        // The title and radio button are linked to each other horizontally, so the
                        // button sits between the title's end and the parent's end.
                        end.linkTo(radioButton.start)
                        bottom.linkTo(subtitle.top)
                        width = Dimension.wrapContent
                    }
                    .testTag(
                        stringResource(
                            R.string.test_tag_start_of_day_title,
                            LocalTestTagPrefix.current
                        )
                    ),
                text = stringResource(R.string.start_of_day),
                color = themeColors.colors.text.primary,
                fontSize = 17.sp,
                lineHeight = 22.sp
            )

            Text(
                modifier = Modifier
                    .constrainAs(subtitle) {
                        start.linkTo(parent.start)
                        // The title's bottom links to the subtitle's top and the subtitle's bottom
                        // links to the parent, so the two texts stack vertically within the row.
                        top.linkTo(title.bottom)
                        end.linkTo(radioButton.start)
                        bottom.linkTo(parent.bottom)
                        width = Dimension.wrapContent
                    }
                    .testTag(
                        stringResource(
                            R.string.test_tag_start_of_day_subtitle,
                            LocalTestTagPrefix.current
                        )
                    ),
                text = stringResource(R.string.send_by) + " " + stringResource(
                    R.string.am_time_pst
                ),
                color = themeColors.colors.text.secondary,
                fontSize = 16.sp,
                lineHeight = 21.sp
            )

            RadioButton(
                selected = isFutureSelected,
                onClick = null,
                modifier = Modifier
                    .constrainAs(radioButton) {
                        start.linkTo(title.end)
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                        // Linking both top and bottom to the parent centres the 24 dp button
                        // across the height of both text lines.
                        bottom.linkTo(parent.bottom)
                    }
                    .size(24.dp)
                    .testTag(
                        stringResource(
                            R.string.test_tag_start_of_day_radio,
                            LocalTestTagPrefix.current
                        )
                    ),
            )
        }
    }

    // The divider is outside the padded Box, so the 16 dp and 12 dp padding does not apply to it.
    Divider()
}
