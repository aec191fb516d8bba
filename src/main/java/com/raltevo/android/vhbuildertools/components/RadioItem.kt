/*
 * Draws one selectable option: a full-width row with a label, an optional smaller description and
 * a radio button at the end, followed by a themed divider. Tapping anywhere on the row calls
 * select. The caller owns isSelected, so the shown selection only changes when the caller
 * recomposes with a new value. For accessibility, the row's semantics are replaced by one spoken
 * description.
 */
package com.raltevo.android.vhbuildertools.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.raltevo.android.vhbuildertools.theme.color

@Composable
fun RadioItem(
        label: String,
        description: String = "",
        isSelected: Boolean,
        verticalPadding: Dp,
        testTag: String,
        select: () -> Unit
) {
    Column {
        // clickable comes before padding, so the touch area also covers the vertical and end
        // padding.
        Row(
                modifier =
                        Modifier.testTag(testTag)
                                .clickable { select() }
                                .fillMaxWidth()
                                .padding(
                                        end = 16.dp,
                                        top = verticalPadding,
                                        bottom = verticalPadding
                                )
                                // The whole row is announced as a single radio button
                                .clearAndSetSemantics {
                                    // The children's semantics are dropped, so this string is all
                                    // that is announced. For example, label Savings, description
                                    // Daily access and selected give "Savings. Daily access Radio
                                    // button Selected".
                                    this.contentDescription =
                                            "$label. $description Radio button ${if (isSelected) "Selected" else ""}"
                                }
        ) {
            // A weight of 1 lets the text column take all the width the radio button leaves, which
            // pins the button to the end.
            Column(
                    modifier = Modifier.weight(1f)
            ) {
                Text(
                        text = label,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium
                )
                if (description.isNotEmpty()) {
                    Text(
                            text = description,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                    )
                }
            }
            // A null onClick leaves taps to the row's clickable.
            RadioButton(selected = isSelected, onClick = null)
        }
        HorizontalDivider(
                color = LocalThemeManager.current.themeState(ThemeColorsProvider).value.colors.border.borderStrongBrand.color
        )
    }
}
