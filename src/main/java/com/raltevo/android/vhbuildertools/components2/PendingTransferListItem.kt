/*
 * Renders one pending transfer as a clickable, full-width card showing when it is scheduled, who
 * sends and receives it, and the amount. The theme is read once and its colors fill the card
 * surface and every line of text. A ConstraintLayout stacks six Text items in one column by
 * linking each item to the one above it and the one below it. Test tags come from LocalContext.
 * The card uses the value as given, and the children see it with "_" appended, passed as the
 * format argument of each field's tag string resource.
 */
package com.raltevo.android.vhbuildertools.components2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.raltevo.android.vhbuildertools.model.PendingTransfer
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix as LocalContext
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.transfers.R
import com.gallazo.vanmo.transfers.data.TransferOption

@Composable
fun PendingTransferListItem(
    pendingTransfer: PendingTransfer,
    onClick: (PendingTransfer) -> Unit,
) {
    // One theme snapshot is read here. The same value supplies the card container color and all
    // text colors below, so every part of the item uses the same theme.
    val theme = LocalThemeManager.current.getThemeState().value
    // A tap anywhere on the card passes the same pendingTransfer back to onClick, so the caller
    // decides what happens next. The card is tagged with LocalContext as it stands here, before
    // the provider below changes it.
    Card(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = { onClick(pendingTransfer) })
                .testTag(LocalContext.current),
        elevation = CardDefaults.cardElevation(),
        colors = CardDefaults.cardColors(containerColor = theme.colors.surface.card),
    ) {
        // From here down, LocalContext reads as the outer value plus "_". With an outer value of
        // "row3", the card is tagged "row3" and each Text's tag resource is formatted with
        // "row3_".
        CompositionLocalProvider(LocalContext provides LocalContext.current + "_") {
            // Padding is 16dp on the start, end and bottom but 12dp on top, so the date line sits
            // a little closer to the card edge than the amount does.
            ConstraintLayout(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            top = 12.dp,
                            end = 16.dp,
                            bottom = 16.dp,
                        ),
            ) {
                // The seventh reference is created but never placed.
                val (date, fromName, fromNumber, toName, toNumber, amount, extraRef) = createRefs()
                // The date line's text is built with a when expression that has no else branch. It
                // compiles only while it covers every TransferOption, so a new option needs a
                // label here. For a FUT transfer the line reads "Scheduled for", the date, then
                // "Start of day".
                Text(
                    modifier =
                        Modifier
                            .testTag(
                                stringResource(
                                    R.string.test_tag_pending_transfer_list_item_date,
                                    LocalContext.current,
                                ),
                            ).constrainAs(date) {
                                // Start and end are both tied to the parent and width uses
                                // fillToConstraints. Each line therefore takes the padded card
                                // width and wraps inside it rather than growing past it. Every row
                                // below repeats this pattern.
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                top.linkTo(parent.top)
                                // Each item links its top to the item above and its bottom to the
                                // item below, running from the parent top to the parent bottom.
                                // Moving or removing a row means relinking both of its neighbours
                                // to keep the column continuous.
                                bottom.linkTo(fromName.top)
                                width = Dimension.fillToConstraints
                            },
                    text =
                        "Scheduled for ${pendingTransfer.date} ${
                            when (pendingTransfer.transferOption) {
                                TransferOption.NOW -> "Immediately"
                                TransferOption.FUT -> "Start of day"
                                TransferOption.EOD -> "End of day"
                            }
                        }",
                    fontWeight = FontWeight.Normal,
                    fontSize = 12.sp,
                    lineHeight = 16.sp,
                    color = theme.colors.text.tertiary,
                )
                Text(
                    modifier =
                        Modifier
                            .testTag(
                                stringResource(
                                    R.string.test_tag_pending_transfer_list_item_from_name,
                                    LocalContext.current,
                                ),
                            ).constrainAs(fromName) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                // The 4dp margin separates the date from the sender block.
                                // fromName and fromNumber have no gap between them, so they read
                                // as one group.
                                top.linkTo(date.bottom, margin = 4.dp)
                                bottom.linkTo(fromNumber.top)
                                width = Dimension.fillToConstraints
                            },
                    text =
                        buildAnnotatedString {
                            // The paragraph style and both spans are pushed and never popped, so
                            // each stays open to the end of the string. The later Bold span
                            // therefore covers only the name appended after it. The label and
                            // space before it keep the Normal, secondary-colored style.
                            pushStyle(ParagraphStyle(lineHeight = 20.sp))
                            pushStyle(
                                SpanStyle(
                                    fontWeight = FontWeight.Normal,
                                    fontSize = 15.sp,
                                    color = theme.colors.text.secondary,
                                ),
                            )
                            // The result is the localized from label, a space, then fromName in
                            // bold primary color.
                            append(stringResource(R.string.from))
                            append(' ')
                            pushStyle(
                                SpanStyle(
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 15.sp,
                                    color = theme.colors.text.primary,
                                ),
                            )
                            append(pendingTransfer.fromName)
                        },
                )
                Text(
                    modifier =
                        Modifier
                            .testTag(
                                stringResource(
                                    R.string.test_tag_pending_transfer_list_item_from_number,
                                    LocalContext.current,
                                ),
                            ).constrainAs(fromNumber) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                // fromNumber sits directly under fromName with no margin. Its
                                // weight, size and color are set on the Text itself because the
                                // value is plain, not annotated.
                                top.linkTo(fromName.bottom)
                                bottom.linkTo(toName.top)
                                width = Dimension.fillToConstraints
                            },
                    text = pendingTransfer.fromNumber,
                    fontWeight = FontWeight.Medium,
                    fontSize = 15.sp,
                    lineHeight = 20.sp,
                    color = theme.colors.text.primary,
                )
                Text(
                    modifier =
                        Modifier
                            .testTag(
                                stringResource(
                                    R.string.test_tag_pending_transfer_list_item_to_name,
                                    LocalContext.current,
                                ),
                            ).constrainAs(toName) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                // The 4dp margin opens the recipient block, matching the gap
                                // between the date and the sender block.
                                top.linkTo(fromNumber.bottom, margin = 4.dp)
                                bottom.linkTo(toNumber.top)
                                width = Dimension.fillToConstraints
                            },
                    text =
                        buildAnnotatedString {
                            // The styling mirrors the sender line: the to label in normal
                            // secondary color, then toName in bold primary color.
                            pushStyle(ParagraphStyle(lineHeight = 20.sp))
                            pushStyle(
                                SpanStyle(
                                    fontWeight = FontWeight.Normal,
                                    fontSize = 15.sp,
                                    color = theme.colors.text.secondary,
                                ),
                            )
                            append(stringResource(R.string.to))
                            append(' ')
                            pushStyle(
                                SpanStyle(
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 15.sp,
                                    color = theme.colors.text.primary,
                                ),
                            )
                            append(pendingTransfer.toName)
                        },
                )
                Text(
                    modifier =
                        Modifier
                            .testTag(
                                stringResource(
                                    R.string.test_tag_pending_transfer_list_item_to_number,
                                    LocalContext.current,
                                ),
                            ).constrainAs(toNumber) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                top.linkTo(toName.bottom)
                                // toNumber links its bottom to amount, so the amount row is the
                                // next and last item in the column.
                                bottom.linkTo(amount.top)
                                width = Dimension.fillToConstraints
                            },
                    text = pendingTransfer.toNumber,
                    fontWeight = FontWeight.Medium,
                    fontSize = 15.sp,
                    lineHeight = 20.sp,
                    color = theme.colors.text.primary,
                )
                Text(
                    modifier =
                        Modifier
                            .testTag(
                                stringResource(
                                    R.string.test_tag_pending_transfer_list_item_amount,
                                    LocalContext.current,
                                ),
                            ).constrainAs(amount) {
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                                // The 12dp margin sets the amount apart from the recipient block.
                                // amount is the only item linked to the parent bottom, which
                                // closes the column.
                                top.linkTo(toNumber.bottom, margin = 12.dp)
                                bottom.linkTo(parent.bottom)
                                width = Dimension.fillToConstraints
                            },
                    text =
                        buildAnnotatedString {
                            // The amount is shown in bold 15sp primary color, followed by the usd
                            // and transfer_amount labels at 12sp in normal secondary color. The
                            // Text-level weight, size and color act only as defaults, because a
                            // span covers every character of the string.
                            pushStyle(ParagraphStyle(lineHeight = 20.sp))
                            pushStyle(
                                SpanStyle(
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 15.sp,
                                    color = theme.colors.text.primary,
                                ),
                            )
                            // The amount string is appended exactly as stored in pendingTransfer.
                            // This function applies no number or currency formatting to it.
                            append(pendingTransfer.amount)
                            append(' ')
                            pushStyle(
                                SpanStyle(
                                    fontWeight = FontWeight.Normal,
                                    fontSize = 12.sp,
                                    color = theme.colors.text.secondary,
                                ),
                            )
                            // The Normal span pushed just above stays open, so the usd label, the
                            // space and the transfer_amount label all share the smaller secondary
                            // style.
                            append(stringResource(R.string.usd))
                            append(' ')
                            append(stringResource(R.string.transfer_amount))
                        },
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                    lineHeight = 20.sp,
                    color = theme.colors.text.primary,
                )
            }
        }
    }
}
