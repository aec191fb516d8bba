/*
 * A read-only text field that, when tapped, shows its options in a bottom sheet instead of an
 * inline menu. PicklistField keeps an expanded flag, and while it is true ShowExpanded composes a
 * sheet holding an optional search field and a SelectionList. The field and the list share
 * valueState, so a pick shows up in the field. Dismissing the sheet first animates it hidden and
 * only then clears the flag, which removes the sheet from composition.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.SecureFlagPolicy
import com.raltevo.android.vhbuildertools.navigation.FusionBottomSheet
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.NavigationBarStyle
import com.raltevo.android.vhbuildertools.navigation.SelectionList
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.gallazo.vanmo.corelibrary.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The box toggles only while enabled is true and menuDisabled is false; otherwise every toggle
 * writes false. The default onValueChange writes the picked option straight into valueState.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PicklistField(
    modifier: Modifier,
    selectionOptions: List<String>, // Handle options
    valueState: MutableState<String>,
    bottomSheetTitle: String, // Sheet title
    enabled: Boolean = true,
    menuDisabled: Boolean = false,
    label: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    colors: TextFieldColors = LocalThemeManager.current.textFieldColors(),
    onValueChange: (String) -> Unit = { newValue ->
        valueState.value = newValue
    },
    isError: Boolean = false,
    textStyle: TextStyle = defaultTextStyle(),
    trailingIcon: @Composable (() -> Unit) = { DefaultTrailingIcon() },
    searchable: Boolean = false,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    bottomSheetHeaderStyle: NavigationBarStyle = NavigationBarStyle.Standard,
    dismissOnClickOutside: Boolean = true,
) {
    // rememberSaveable keeps the sheet open across configuration changes and activity recreation.
    var expandedState by rememberSaveable { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    ExposedDropdownMenuBox(
        expanded = enabled && !menuDisabled && expandedState,
        onExpandedChange = { expandedState = enabled && !menuDisabled && !expandedState },
        modifier = modifier.testTag(LocalTestTagPrefix.current + "dropdownmenubox")

    ) {
        // With readOnly and the PrimaryNotEditable anchor, a tap toggles the box instead of
        // opening a keyboard, and the empty onValueChange means the text changes only through
        // valueState.
        TextField(
            value = valueState.value,
            // The field is read-only; edits are ignored
            onValueChange = {},
            modifier = Modifier
                .menuAnchor(
                    MenuAnchorType.PrimaryNotEditable,
                    enabled
                )
                .fillMaxWidth()
                .testTag(LocalTestTagPrefix.current + "picklistfield"),
            readOnly = true,
            enabled = enabled,
            label = label,
            trailingIcon = trailingIcon,
            supportingText = supportingText,
            isError = isError,
            textStyle = textStyle,
            singleLine = true,
            colors = colors,
        )

        // The sheet exists only while expandedState is true, so closing it means setting the flag
        // to false, which drops ShowExpanded from composition.
        if (expandedState) {
            // The last lambda gives SelectionList and the dismiss path a way to write
            // expandedState back in PicklistField.
            ShowExpanded(
                selectionOptions,
                bottomSheetTitle,
                sheetState,
                searchable,
                valueState,
                onValueChange,
                scope,
                {expanded -> expandedState = expanded},
                bottomSheetHeaderStyle,
                dismissOnClickOutside
            )
        }
    }

}

/**
 * searchQuery holds the options currently listed and starts as the full list, while searchText
 * holds the typed query. Both use plain remember, so each opening of the sheet starts unfiltered
 * with an empty query.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowExpanded(
    selectionOptions: List<String>,
    bottomSheetTitle: String,
    sheetState: SheetState,
    searchable: Boolean,
    valueState: MutableState<String>,
    onOptionSelected: (String) -> Unit,
    scope: CoroutineScope,
    onExpandedChange: (Boolean) -> Unit,
    bottomSheetHeaderStyle: NavigationBarStyle,
    dismissOnClickOutside: Boolean
) {
    // --- BottomSheet Menu ---
    val searchQuery =
        remember { mutableStateOf(selectionOptions) }
    val searchText =
        remember { mutableStateOf("") }

    // Whether back press dismisses the sheet follows dismissOnClickOutside, and the secure flag is
    // inherited from the host window.
    val sheetProperties = ModalBottomSheetProperties(securePolicy = SecureFlagPolicy.Inherit, shouldDismissOnBackPress = dismissOnClickOutside)
    // Dismissal goes through showSheet, so the hide animation runs before expandedState is
    // cleared.
    FusionBottomSheet(
        title = bottomSheetTitle,
        sheetState = sheetState,
        headerStyle = bottomSheetHeaderStyle,
        onDismissAction = {
            showSheet(
                scope, onExpandedChange,
                sheetState
            )
        },
        properties = sheetProperties
    ) {
        // SearchField gets the full list and reports the filtered subset, which replaces
        // searchQuery. When searchable is false, searchQuery stays the full list.
        if (searchable) {
            SearchField(
                searchText = searchText.getBottomSheetTitle(),
                onSearchTextChange = { text ->
                    searchText.setBottomSheetTitle(
                        text
                    )
                },
                selectionOptions = selectionOptions,
                onFilteredOptionsChange = { searchQuery.setSelectionOptions(it) }
            )
        }
        // Because the list is read inside the sheet content, each filter change recomposes
        // SelectionList with the new subset.
        val output = searchQuery.getSelectionOptions()
        SelectionList(
            options = output,
            valueState = valueState,
            onOptionSelected = onOptionSelected,
            onExpandedChange = onExpandedChange
        )
    }
}

/**
 * Hides the sheet in a coroutine and clears the expanded flag from the job's completion handler.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun showSheet(
    scope: CoroutineScope,
    onExpandedChange: (Boolean) -> Unit,
    sheetState: SheetState
) {
    // The coroutine runs in the scope passed in from PicklistField. That scope outlives
    // ShowExpanded, which onExpandedChange(false) removes once hide() has finished and the
    // sheet is no longer visible.
    scope.launch { sheetState.hide() }.invokeOnCompletion {
        // invokeOnCompletion also runs when the hide job is cancelled. The visibility check
        // therefore keeps the flag true if the sheet is still showing, for example when an
        // interrupted hide leaves it visible.
        if (!sheetState.isVisible) onExpandedChange(false)
    }
}

// -------------------- Helper functions (file-private) --------------------
private fun MutableState<List<String>>.getSelectionOptions(): List<String> = this.value
/**
 * These helpers only read or replace the state's value, the list shown in the sheet.
 */
private fun MutableState<List<String>>.setSelectionOptions(list: List<String>) { this.value = list }

/**
 * Used in ShowExpanded for the search text state, not for the sheet title.
 */
private fun MutableState<String>.getBottomSheetTitle(): String = this.value
private fun MutableState<String>.setBottomSheetTitle(str: String) { this.value = str }

/** The picklist's trailing icon (a down chevron), as the shared lambdas render it. */
@Composable
fun renderTrailingIcon() = DefaultTrailingIcon()

/**
 *  Default trailing icon renderer
 */
@Composable
private fun DefaultTrailingIcon() {
    // The icon is decorative, so contentDescription is null. Its test tag is prefixed with
    // LocalTestTagPrefix, like the box and field tags, so tests can tell several picklists on one
    // screen apart.
    Icon(
        painter = painterResource(R.drawable.chevron_down),
        contentDescription = null,
        modifier = Modifier.testTag(LocalTestTagPrefix.current + "chevron_down")
    )
}

/**
 *  Default text style provider
 */
@Composable
private fun defaultTextStyle() = TextStyle(
    color = LocalThemeManager.current.themeState().value.colors.text.primary,
    fontSize = 20.sp,
    lineHeight = 25.sp,
    fontWeight = FontWeight(400)
)
