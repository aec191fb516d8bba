package com.raltevo.android.vhbuildertools.navigation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import kotlinx.coroutines.launch

/**
 * A modal sheet whose content draws its own header. The content gets a dismiss that hides the
 * sheet and then calls onDismiss; a swipe, scrim tap or back calls onDismiss directly.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppBottomSheet(onDismiss: () -> Unit, content: @Composable ColumnScope.(dismiss: () -> Unit) -> Unit) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    val dismiss: () -> Unit = { scope.launch { sheetState.hide() }.invokeOnCompletion { onDismiss() } }
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = LocalThemeManager.current.themeState().value.colors.background.primary,
    ) {
        content(dismiss)
    }
}

/** AppBottomSheet under the name and parameter names the outage sheet calls it by. */
@Composable
fun ModalBottomSheet(onDismissRequest: () -> Unit, content: @Composable ColumnScope.(dismiss: () -> Unit) -> Unit) =
    AppBottomSheet(onDismissRequest, content)

/** A sheet's title with a close button that calls onDismiss. */
@Composable
fun BottomSheetHeader(title: String, onDismiss: () -> Unit) = StandardHeader(title = title, onClose = onDismiss)

/** A "view all"-style text link: a tertiary button. */
@Composable
fun LinkButton(
    text: String,
    testTag: String,
    fontWeight: FontWeight? = null,
    modifier: Modifier = Modifier,
    color: androidx.compose.ui.graphics.Color = LocalThemeManager.current.textButtonColor(true),
    onClick: () -> Unit,
) = TertiaryButton(text = text, testTag = testTag, fontWeight = fontWeight, modifier = modifier, color = color, onClick = onClick)
