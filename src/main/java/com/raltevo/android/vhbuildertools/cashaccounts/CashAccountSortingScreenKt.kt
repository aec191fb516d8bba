/*
 * Shows a sort picker for cash accounts: a header with a close action, then one row per sort
 * option with a radio button, then an Apply button. Taps on a row or its radio change only a
 * choice held locally in composition. The view model's selectedSortOption stays as it was until
 * Apply is pressed. Apply logs the chosen sort, writes it to the view model and calls onDismiss,
 * so closing through the header drops any pending choice.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.standardHeader
import com.raltevo.android.vhbuildertools.sectionstate.trackSortApplied
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color

/**
 * isSortSelected decides which analytics call Apply makes. onDismiss serves both the header close
 * action and the end of Apply.
 */
@Composable
fun AccountSortingScreenComposable(
    onDismiss: () -> Unit,
    isSortSelected: Boolean,
    logManager: LogManager
) {
    // Resolving against LocalNavViewModelStoreOwner ties the view model to that owner's store
    // rather than to this composable, so a choice written on Apply is kept after the screen
    // closes.
    val viewModel: CashAccountViewModel = hiltViewModel(LocalNavViewModelStoreOwner.current)
    // Seeded once from the view model. Because remember has no key, later changes to
    // viewModel.selectedSortOption do not reset it while the screen stays composed.
    val selectedSortOption = remember { mutableStateOf(viewModel.selectedSortOption) }
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.padding(start = 0.dp, end = 16.dp, top = 16.dp, bottom = 16.dp)
    ) {
        // The header is outside the scrolling Column below, so it stays in place when the options
        // scroll.
        standardHeader(
            title = "Sort by",
            ctaText = "Sort Close",
            onCloseListener = onDismiss
        )
    }
    // Colors are read once per composition and shared by the rows, dividers and Apply button.
    val themeColors = LocalThemeManager.current.getThemeState().value.colors
    Column(
        modifier = Modifier
            .background(themeColors.surface.primary)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween
    ) {
        // Rows are built by index, so sortOptions must hold at least six entries, and any entry
        // past the sixth gets no row. For example, with options A to F and pending choice C, only
        // the third row's radio shows as selected.
        repeat(6) { index ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .clickable {
                        // Tapping anywhere on the row does the same as tapping its radio: it
                        // replaces the pending choice with this row's option string.
                        selectedSortOption.value = viewModel.sortOptions[index]
                    }
                    .semantics(mergeDescendants = false) {
                        // Reads the pending choice, so the spoken state matches the visible radio.
                        contentDescription = radioButtonContentDescription(viewModel, index, selectedSortOption.value)
                    },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Text and radio semantics are cleared so a screen reader announces only the row's
                // description, not the label and radio state again.
                Text(
                    text = viewModel.sortOptions[index],
                    modifier = Modifier.clearAndSetSemantics { /* This clears all semantics for the Text */ },
                    color = themeColors.text.primary,
                    style = TextStyle(
                        fontSize = 15.sp,
                        fontWeight = FontWeight(400),
                        fontStyle = FontStyle.Normal,
                        lineHeight = 20.sp
                    ),
                    textAlign = TextAlign.Start,
                )
                // Selection is decided by string equality, so two options with the same text would
                // both show as selected.
                RadioButton(
                    selected = (selectedSortOption.value == viewModel.sortOptions[index]),
                    onClick = {
                        selectedSortOption.value = viewModel.sortOptions[index]
                    },
                    modifier = Modifier.clearAndSetSemantics { /* This clears all semantics for the RadioButton */ },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = themeColors.forms.selectorFill.selected.color,
                        unselectedColor = themeColors.forms.selectorBorder.default.color
                    )
                )
            }
            Divider(
                thickness = 1.dp,
                color = themeColors.dividers.divider.color,
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Apply logs first, then commits the pending choice to the view model, then dismisses.
            // The logged value and the committed value are the same pending string.
            PrimaryButton(
                label = "Apply",
                testTag = "apply button",
                modifier = Modifier
                    .padding(16.dp)
                    .width(343.dp),
                border = BorderStroke(1.dp, themeColors.buttons.primary.border.color),
                onClick = {
                    if (isSortSelected) {
                        // With isSortSelected true and choice "B", this records sortAfterSearch =
                        // true and passes "B" as both sortByAfterSearch and sortBy.
                        logManager.trackSortApplied(
                            sortAfterSearch = true,
                            sortByAfterSearch = selectedSortOption.value,
                            sortBy = selectedSortOption.value)
                    } else {
                        // Only sortBy is passed here, and the other parameters take whatever
                        // defaults trackSortApplied declares.
                        logManager.trackSortApplied(
                            sortBy = selectedSortOption.value
                        )
                    }
                    viewModel.selectedSortOption = selectedSortOption.value
                    onDismiss()
                }
            )
        }
    }
}

/** Accessibility text for the sort option at [index], telling whether it is the chosen one. */
fun radioButtonContentDescription(cashAccountViewModel: CashAccountViewModel, index: Int, selectedSortOption: String): String {
    // If sortOptions[2] is "B" and "B" is the chosen option, this yields "B radio button
    // selected"; any other index yields "... radio button unselected".
    return "${cashAccountViewModel.sortOptions[index]} radio button ${
        if (selectedSortOption == cashAccountViewModel.sortOptions[index]) "selected" else "unselected"
    }"
}
