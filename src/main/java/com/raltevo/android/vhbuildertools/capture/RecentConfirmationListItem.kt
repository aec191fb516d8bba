/*
 * Draws one tappable row that summarizes a recent deposit confirmation. A full-width block of
 * labeled details sits on top, with a right-aligned column below it holding the total, the check
 * count and a PDF link. Every color comes from the scheme held in the current theme state. Every
 * test tag is built from the composition-local prefix. Tapping the row passes the same
 * RecentConfirmation back through onClick, and the PDF text sets no click handler of its own.
 */
package com.raltevo.android.vhbuildertools.capture

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.raltevo.android.vhbuildertools.deposit.RecentConfirmation
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

@Composable
fun RecentConfirmationListItem(
    recentConfirmation: RecentConfirmation,
    onClick: (RecentConfirmation) -> Unit
) {
    // Every color used below is taken from this one scheme, read from the theme state during
    // composition.
    val colorScheme = LocalThemeManager.current.getThemeState().value.colors
    // Despite its name, this holds the test tag prefix: the row is tagged with the bare prefix,
    // and each child is tagged with the prefix plus a suffix.
    val context = LocalTestTagPrefix.current
    ConstraintLayout(modifier = Modifier
        .testTag(context)
        .then(
            Modifier
                .background(colorScheme.background.primary)
                .fillMaxWidth()
        ).clickable(
            role = Role.Button,
            onClick = { onClick(recentConfirmation) }
        )
    ) {
        // The children stack top to bottom in this order: details, amount, numCheck, downloadPdf.
        val (details, amount, numCheck, downloadPdf) = createRefs()


        // Create annotated string: labels stay plain, values get the highlighted span style
        val annotatedString = buildAnnotatedString {
            // Labels are appended outside any span, so they take the outer TextStyle's secondary
            // color; only the values are overridden to the primary color.
            append("Submission date: ")
            withStyle(style = SpanStyle(color = colorScheme.text.primary, fontSize = 13.sp, fontWeight = FontWeight.W400)) {
                append(recentConfirmation.submissionDate)
                // The newline is appended inside the styled span, so each value ends its own line.
                append("\n")
            }
            append("Confirmation: ")
            withStyle(style = SpanStyle(color = colorScheme.text.primary, fontSize = 13.sp, fontWeight = FontWeight.W400)) {
                append(recentConfirmation.confirmationNum)
                append("\n")
            }
            append("Deposit account: ")
            withStyle(style = SpanStyle(color = colorScheme.text.primary, fontSize = 13.sp, fontWeight = FontWeight.W400)) {
                append(recentConfirmation.depositAccountNum)
                append("\n")
            }
            append("Status: ")
            withStyle(style = SpanStyle(color = colorScheme.text.primary, fontSize = 13.sp, fontWeight = FontWeight.W400)) {
                // Status gets no trailing newline, so the text does not end in an empty line.
                append(recentConfirmation.status)
            }
        }

        Text(
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "_details")
                .constrainAs(details) {
                    start.linkTo(parent.start, margin = 16.dp)
                    top.linkTo(parent.top, margin = 16.dp)
                    end.linkTo(parent.end, margin = 16.dp)
                    // Linking the bottom edge to amount's top, while amount links back to this
                    // bottom edge, keeps the two vertically attached.
                    bottom.linkTo(amount.top)
                    // The width fills the space between the 16dp side margins, so long values wrap
                    // instead of overflowing.
                    width = Dimension.fillToConstraints
                },
            text = annotatedString,
            style = TextStyle(
                color = colorScheme.text.secondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 18.sp
            )
        )
        Text(
            modifier = Modifier.testTag(LocalTestTagPrefix.current + "_amount").constrainAs(amount) {
                top.linkTo(details.bottom)
                end.linkTo(parent.end, margin = 16.dp)
            },
            text = "${recentConfirmation.depositTotal} USD",
            style = TextStyle(
                color = colorScheme.text.primary,
                fontSize = 15.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Right,
                lineHeight = 20.sp
            )
        )
        Text(
            modifier = Modifier.testTag(LocalTestTagPrefix.current + "_numcheck").constrainAs(numCheck) {
                top.linkTo(amount.bottom)
                end.linkTo(parent.end, margin = 16.dp)
            },
            text = if (recentConfirmation.numberOfItems > 1) "${recentConfirmation.numberOfItems} checks" else "1 check",
            style = TextStyle(
                color = colorScheme.text.tertiary,
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Right,
                lineHeight = 18.sp
            )
        )
        // The key "download" must match the id passed to appendInlineContent below, or the icon is
        // not drawn.
        val inlineContent = mapOf(
            "download" to InlineTextContent(
                Placeholder(
                    13.sp,
                    13.sp,
                    PlaceholderVerticalAlign.TextCenter
                )
            ) {
                Icon(
                    painter = painterResource(id = com.gallazo.vanmo.deposits.R.drawable.download_icon),
                    contentDescription = "save",
                    modifier = Modifier,
                    tint = colorScheme.text.link.primary
                )
            }
        )
        Text(
            modifier = Modifier
                .testTag(LocalTestTagPrefix.current + "_downloadpdf")
                .padding(vertical = 4.dp)
                .constrainAs(downloadPdf) {
                top.linkTo(numCheck.bottom)
                end.linkTo(parent.end, margin = 16.dp)
                // This is the only child linked to the parent's bottom edge, so it sets the row's
                // height and its 16dp bottom margin.
                bottom.linkTo(parent.bottom, margin = 16.dp)
            },
            text = buildAnnotatedString {
                appendInlineContent("download")
                append(" PDF")
            },
            style = TextStyle(
                color = colorScheme.text.link.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.W600,
                lineHeight = 18.sp
            ),
            inlineContent = inlineContent
        )
    }
}
