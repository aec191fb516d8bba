/*
 * Lays out the body of the confirmation dialog: a bold title over a secondary-colored message in a
 * padded column, then a right-aligned row with the dismiss and confirm buttons. Every size, color,
 * text and callback comes in through the constructor, so WfConfirmationDialog builds an instance
 * on each composition and calls DialogContent at once. Each element carries a test tag from the
 * getters in WfConfirmationDialogKt.
 */
package com.raltevo.android.vhbuildertools.navigation

import com.raltevo.android.vhbuildertools.theme.color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.theme.ThemeColors

/**
 * The Dp values are used by role: the first two bound the dialog's width, verticalPadding pads the
 * text column, and buttonSpacing spaces the message and the buttons.
 */
internal class WfConfirmationDialogContent(
    private val horizontalPadding: Dp,
    private val endPadding: Dp,
    private val verticalPadding: Dp,
    private val buttonSpacing: Dp,
    private val colors: ThemeColors,
    private val title: String,
    private val msg: String,
    private val onDismiss: () -> Unit,
    private val negativeText: String,
    private val onConfirm: () -> Unit,
    private val positiveText: String
) {
    @Composable
    fun DialogContent() {
        Column(
            modifier = Modifier
                .semantics {
                    // One traversal group, so accessibility services read the title, message and
                    // buttons together.
                    isTraversalGroup = true
                }
                // Keeps the dialog between its minimum and maximum width
                .sizeIn(
                minWidth = horizontalPadding,
                maxWidth = endPadding,
            ), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // There is no bottom padding here because the button row's own padding supplies that
            // gap.
            Column(modifier = Modifier.padding(start = verticalPadding, top = verticalPadding, end = verticalPadding),verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start ) {
                Text(
                    modifier = Modifier
                        .semantics {
                            // Screen readers hear the title followed by Heading, and with an empty
                            // title only Heading remains.
                            contentDescription = "$title Heading"
                        }
                        .testTag(getTitleTag()),
                    text = title,
                    color = colors.text.primary.color,
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp,
                    lineHeight = 20.sp
                )
                Text(
                    text = msg,
                    color = colors.text.secondary.color,
                    fontWeight = FontWeight.Normal,
                    fontSize = 16.sp,
                    lineHeight = 21.sp,
                    modifier = Modifier
                        .testTag(getDescriptionTag())
                        .padding(top = buttonSpacing, end = buttonSpacing)

                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(buttonSpacing),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End
            ){
                // Dismiss comes first, so Arrangement.End places it left of confirm, 16.dp apart,
                // and enabled = true gives it the plain tertiary-colored label.
                WfConfirmationDialogButton(onClick = onDismiss, label = negativeText, enabled = true, modifier = Modifier
                    .testTag(getNegativeButtonTag())
                    .padding(end = 16.dp))
                // enabled = false only makes this label bold in the primary color, and tapping the
                // button still calls onConfirm.
                WfConfirmationDialogButton(onClick = onConfirm, label = positiveText, modifier =
                    Modifier
                        .testTag(getPositiveButtonTag()),enabled = false)
            }

        }
    }
}
