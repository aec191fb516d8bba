/*
 * Shows a theme-coloured Material 3 modal bottom sheet with one of three header rows above the
 * caller's content, and logs a screen view for it. FusionBottomSheet picks StandardHeader,
 * ConfirmationHeader or SelectionHeader from headerStyle. It wraps each header button so the sheet
 * animates hidden before a callback fires. Close and cancel buttons lead to onDismissAction, done
 * buttons lead to onDismiss, and gesture dismissals go straight to onDismissAction. The lowercase
 * standardHeader overloads forward differently named parameters to StandardHeader, and every
 * header builds its test tags from the current LocalTestTagPrefix value.
 */
package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.ExperimentalComposeUiApi
import com.raltevo.android.vhbuildertools.theme.color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.analytics.logScreenView
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.library.logging.AnalyticsScreenType
import com.gallazo.vanmo.corelibrary.R
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
public fun FusionBottomSheet(
    screenName: String = "",
    title: String = "",
    sheetState: SheetState,
    headerStyle: NavigationBarStyle,
    onDismiss: () -> Unit = {},
    onDismissAction: () -> Unit = {},
    properties: ModalBottomSheetProperties = ModalBottomSheetDefaults.properties,
    content: @Composable ColumnScope.() -> Unit,
) {

    // The call sits directly in the composable body, so it runs again whenever FusionBottomSheet
    // recomposes.
    logScreenView(title, screenName, AnalyticsScreenType.BottomSheet)

    // Recreate the sheet when the configuration changes
    key(LocalConfiguration.current) {
        val sheetShape = BottomSheetDefaults.ExpandedShape
        val containerColor = LocalThemeManager.current.themeState().value.colors.background.primary.color
        // Setting testTagsAsResourceId exposes the header test tags as resource ids to UI test
        // tools. imePadding lifts the sheet above an open keyboard.
        val modifier = Modifier
            .semantics { testTagsAsResourceId = true }
            .wrapContentHeight()
            .imePadding()

        // Swipe, back and outside-tap dismissals reach onDismissAction through onDismissRequest.
        // No hide step is added here, because ModalBottomSheet runs its own hide for those
        // gestures.
        ModalBottomSheet(
            onDismissRequest = onDismissAction,
            modifier = modifier,
            sheetState = sheetState,
            containerColor = containerColor,
            shape = sheetShape,
            dragHandle = { BottomSheetDefaults.DragHandle() },
            properties = properties,
        ) {
            // The scope belongs to the sheet content, so leaving composition cancels a running
            // hide. invokeOnCompletion handlers still run on cancellation, so the callback fires
            // either way.
            val scope = rememberCoroutineScope()
            // Hide the sheet first, then notify the caller
            val hideThenDismissAction: () -> Unit = {
                scope.launch { sheetState.hide() }.invokeOnCompletion {
                    // This runs only after the hide job ends, so a caller that removes the sheet
                    // here does not cut the slide-out animation short.
                    onDismissAction()
                }
            }
            // This is the same hide-then-notify sequence, but it reports onDismiss, so callers can
            // tell a done tap apart from a close or cancel.
            val hideThenDismiss: () -> Unit = {
                scope.launch { sheetState.hide() }.invokeOnCompletion {
                    onDismiss()
                }
            }
            // Compose the header based on style
            when (headerStyle) {
                // Standard has only a close button, and it maps to the dismiss-action path.
                NavigationBarStyle.Standard ->
                    StandardHeader(
                        title = title,
                        onClose = hideThenDismissAction,
                    )

                // Confirmation has only a done button, so the only way to reach onDismissAction is
                // a swipe, back or outside tap.
                NavigationBarStyle.Confirmation ->
                    ConfirmationHeader(
                        title = title,
                        onDone = hideThenDismiss
                    )

                // Selection offers both paths: cancel leads to onDismissAction and done leads to
                // onDismiss.
                NavigationBarStyle.Selection ->
                    SelectionHeader(
                        title = title,
                        onCancel = hideThenDismissAction,
                        onDone = hideThenDismiss,
                    )
            }
            // Content is emitted after the header inside the sheet's ColumnScope, so the header
            // always sits on top.
            content()
        }
    }
}

@Composable
fun StandardHeader(
    modifier: Modifier = Modifier,
    title: String = "Preview",
    contentDescription: String = "Close",
    onClose: () -> Unit = {},
) {
    // sizeIn sets a minimum rather than a fixed height, so a title that wraps to more lines makes
    // the row taller instead of clipping it.
    Row(
        modifier = modifier.sizeIn(minHeight = 48.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) gives the title all the width left over, which pushes the close button to the
        // end. The spoken description appends " Heading", so the title "Sort" is read as "Sort
        // Heading". With the prefix "p_", the tags become "p_title" and "p_closebutton".
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .semantics { this.contentDescription = title + " Heading" }
                .testTag(LocalTestTagPrefix.current + "title"),
            fontSize = 24.sp,
            fontWeight = FontWeight.Normal
        )

        // Close button
        IconButton(
            onClick = onClose,
            modifier = Modifier.testTag(LocalTestTagPrefix.current + "closebutton")
        ) {
            // Color.Unspecified turns off tinting, so the drawable keeps its own colours.
            Icon(
                painter = painterResource(id = R.drawable.close_x),
                contentDescription = contentDescription,
                tint = Color.Unspecified
            )
        }
    }
}

@Composable
fun SelectionHeader(
    modifier: Modifier = Modifier,
    title: String = "Preview",
    onCancel: () -> Unit = {},
    onDone: () -> Unit = {}
) {
    // Unlike StandardHeader, this row has a fixed 48dp height, so a long title cannot make it
    // taller.
    Row(
        modifier = modifier
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Cancel at start (left)
        TextButton(
            onClick = onCancel,
            modifier = Modifier.testTag(LocalTestTagPrefix.current + "cancelbutton")
        ) {
            Text(stringResource(id = R.string.cancel))
        }
        // Center the title
        Spacer(modifier = Modifier.weight(1f))
        // The two equal-weight spacers split the free width evenly. The title is truly centred
        // only when the Cancel and Done buttons have the same width. For example, a 40dp-wider
        // Done button shifts the title 20dp left of centre.
        Text(title, modifier = Modifier.testTag(LocalTestTagPrefix.current + "title"), fontSize = 20.sp)
        Spacer(modifier = Modifier.weight(1f))
        // Done at end (right)
        TextButton(
            onClick = onDone,
            modifier = Modifier.testTag(LocalTestTagPrefix.current + "donebutton")
        ) {
            Text(stringResource(id = R.string.done))
        }
    }
}

@Composable
fun ConfirmationHeader(
    modifier: Modifier = Modifier,
    title: String = "Preview",
    onDone: () -> Unit = {}
) {
    // This row has a fixed 48dp height like SelectionHeader, while its 16dp start inset matches
    // StandardHeader.
    Row(
        modifier = modifier
            .height(48.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(16.dp))
        Text(title, modifier = Modifier.testTag(LocalTestTagPrefix.current + "title"), fontSize = 20.sp)
        // The single weighted spacer takes all the free width, so the title stays at the start and
        // the done button is pushed to the end.
        Spacer(modifier = Modifier.weight(1f))
        // Done at end (right)
        TextButton(
            onClick = onDone,
            modifier = Modifier.testTag(LocalTestTagPrefix.current + "donebutton")
        ) {
            Icon(
                imageVector = ImageVector.Companion.vectorResource(id = R.drawable.ic_success_icon),
                contentDescription = null
            )
        }
    }
}

/**
 * StandardHeader under the name sheets call it by. Its other callers' name onCloseClick can't
 * stand beside this one (same signature).
 */
@Composable
fun standardHeader(title: String, onClose: () -> Unit = {}) = StandardHeader(title = title, onClose = onClose)

/** StandardHeader as the switch-account confirmation calls it (titleText, onDismissAction). */
@Composable
fun standardHeader(titleText: String, modifier: Modifier = Modifier, onDismissAction: () -> Unit) =
    StandardHeader(modifier = modifier, title = titleText, onClose = onDismissAction)

/** StandardHeader as the outage sheet calls it (titleOverride; onLeftClick is its close button). */
@Composable
fun standardHeader(titleOverride: String, onLeftClick: () -> Unit, modifier: Modifier = Modifier) =
    StandardHeader(modifier = modifier, title = titleOverride, onClose = onLeftClick)

/** StandardHeader with its close button described by ctaText, as the sort sheets call it. */
@Composable
fun standardHeader(title: String, ctaText: String, onCloseListener: () -> Unit) =
    StandardHeader(title = title, contentDescription = ctaText, onClose = onCloseListener)
