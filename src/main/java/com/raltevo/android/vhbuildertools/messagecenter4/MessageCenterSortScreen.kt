/*
 * Builds the message center's sort sheet. SortScreen gets the MessageCenterViewModel, draws a
 * header, and chooses the alert list or the service-update list from the tab name. Each list keeps
 * a local selection, seeded from the view model's initial sort for that tab, and shows six radio
 * rows taken from sortOptions indexes 0 through 5, so sortOptions needs at least six entries or
 * indexing throws. Tapping a row changes only that local state; Apply reports a tracking event,
 * writes the choice to the view model and then calls onDismiss, while closing through the header
 * writes nothing back.
 */
package com.raltevo.android.vhbuildertools.messagecenter4

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.alerts.MessageCenterTab
import com.raltevo.android.vhbuildertools.alerts.MessageCenterViewModel
import com.raltevo.android.vhbuildertools.navigation.primaryButton
import com.raltevo.android.vhbuildertools.navigation.StandardHeader
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

/**
 * Centers one primary button in a full-width row at a fixed width of 343dp, with its border
 * colored from the theme's primary button background, and forwards the click to onClick.
 */
@Composable
fun ApplyButton(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        primaryButton(
            text = "Apply",
            testTag = "apply button",
            modifier = Modifier
                .padding(16.dp)
                .width(343.dp),
            border = BorderStroke(1.dp, LocalThemeManager.current.themeState.value.colors.button.primary.background.color),
            onClick = { onClick() }
        )
    }
}

@Composable
fun SortScreen(tabName: String, onDismiss: () -> Unit) {

    // checkNotNull throws IllegalStateException with this message when no ViewModelStoreOwner is
    // provided, so SortScreen must be composed under one. hiltViewModel with the same owner
    // returns the same instance, so this sheet reads and writes the view model that other
    // composables under that owner use.
    val viewModel: MessageCenterViewModel =
        hiltViewModel(viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" })
    Column(
        modifier = Modifier.padding(
            start = 0.dp,
            top = 12.dp,
            end = 16.dp,
            bottom = 16.dp,
        ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        StandardHeader(
            title = "Sort by",
            contentDescription = "Sort Close",
            onClose = onDismiss
        )
    }
    // Vertical scrolling keeps all six rows, the 40dp spacer and the Apply button reachable when
    // the sheet is shorter than its content.
    Column(
        modifier = Modifier
            .background(LocalThemeManager.current.themeState.value.colors.surface.background)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        // Only an exact string match with the Alerts tab's displayName shows the alert list. Any
        // other tabName, including an empty or unknown one, falls through to the service-update
        // list.
        if (tabName == MessageCenterTab.Alerts.displayName()) {
            AlertSortScreen(viewModel, onDismiss)
        } else {
            ServiceUpdatesSortScreen(viewModel, onDismiss)
        }
    }
}

/**
 * Makes the whole row selectable with the RadioButton role, so tapping the label selects the
 * option just like tapping the circle. Both paths call the same onClick.
 */
@Composable
private fun RadioButtonRow(
    text: String, onClick: () -> Unit, selected: Boolean, radioModifier: Modifier
) {
    Row(
        modifier = radioModifier
            .fillMaxWidth()
            .selectable(
                selected = selected, onClick = onClick, role = Role.RadioButton
            )
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            color = LocalThemeManager.current.themeState.value.colors.text.primary,
            textAlign = TextAlign.Start,
            style = TextStyle(
                fontSize = 17.sp, fontWeight = FontWeight(500), fontStyle = FontStyle.Normal, lineHeight = 22.sp
            )
        )
        // The selectable row already carries the selection semantics.
        RadioButton(
            selected = selected,
            onClick = onClick,
            modifier = Modifier
                .size(24.dp)
                .clearAndSetSemantics { },
            colors = RadioButtonDefaults.colors(
                selectedColor = LocalThemeManager.current.themeState.value.colors.icon.primary.color,
                unselectedColor = LocalThemeManager.current.themeState.value.colors.icon.secondary.color
            )
        )
    }
}

@Composable
fun ServiceUpdatesSortScreen(
    messageCenterModel: MessageCenterViewModel,
    onDismiss: () -> Unit
) {

    // remember has no keys, so initialServiceUpdatesSort is read only on first composition; later
    // changes to it do not move the selection while the sheet stays composed.
    val selectedSort =
        remember { mutableStateOf<String>(messageCenterModel.initialServiceUpdatesSort) }
    // This is a plain call in the composable body, not inside an effect, so it runs on every
    // recomposition, including each one caused by tapping a row.
    messageCenterModel.resetServiceUpdatesSort()
    // Selection is plain string equality with the option text. If the seed matches none of the six
    // options, no row shows as selected until the user taps one.
    RadioButtonRow(
        text = messageCenterModel.sortOptions[0],
        selected = selectedSort.value == messageCenterModel.sortOptions[0],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[0]
        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_0")
    )
    HorizontalDivider()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[1],
        selected = selectedSort.value == messageCenterModel.sortOptions[1],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[1]
        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_1")
    )
    HorizontalDivider()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[2],
        selected = selectedSort.value == messageCenterModel.sortOptions[2],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[2]
        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_2")
    )
    HorizontalDivider()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[3],
        selected = selectedSort.value == messageCenterModel.sortOptions[3],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[3]

        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_3")
    )
    HorizontalDivider()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[4],
        selected = selectedSort.value == messageCenterModel.sortOptions[4],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[4]

        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_4")
    )
    HorizontalDivider()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[5],
        selected = selectedSort.value == messageCenterModel.sortOptions[5],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[5]
        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_5")
    )
    // Spacer and divider separate the option list from the Apply button.
    Spacer(Modifier.height(40.dp))
    HorizontalDivider()
    ApplyButton {
        // shouldTrack is false only when the choice equals sortOptions[0]. For example, choosing
        // sortOptions[3] sends shouldTrack = true with selectedSort = sortOptions[3]. Tracking
        // happens before the view model is updated.
        messageCenterModel.trackSortSegment (
            sortSegmentId = "ServiceUpdatesSortSegmentId",
            shouldTrack = selectedSort.value != messageCenterModel.sortOptions[0],
            selectedSort = selectedSort.value
        )
        // The service-update sort is written on every Apply, even when the choice equals the
        // initial sort; the alert list only writes when the choice changes.
        messageCenterModel.setServiceUpdatesSort(selectedSort.value)
        // Dismiss runs last, so the view model already holds the new sort when the sheet closes.
        onDismiss()
    }
}


/**
 * Mirrors ServiceUpdatesSortScreen for the alerts tab. It seeds from initialAlertSort, resets with
 * resetAlertSort, and tracks under a different segment id.
 */
@Composable
fun AlertSortScreen(messageCenterModel: MessageCenterViewModel, onDismiss: () -> Unit) {

    // Keyless remember: initialAlertSort is read once, on first composition of this list.
    val selectedSort =
        remember { mutableStateOf<String>(messageCenterModel.initialAlertSort) }
    // Runs on every recomposition of this list, since it sits directly in the composable body.
    messageCenterModel.resetAlertSort()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[0],
        selected = selectedSort.value == messageCenterModel.sortOptions[0],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[0]
        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_0")
    )
    HorizontalDivider()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[1],
        selected = selectedSort.value == messageCenterModel.sortOptions[1],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[1]
        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_1")
    )
    HorizontalDivider()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[2],
        selected = selectedSort.value == messageCenterModel.sortOptions[2],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[2]
        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_2")
    )
    HorizontalDivider()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[3],
        selected = selectedSort.value == messageCenterModel.sortOptions[3],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[3]
        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_3")
    )
    HorizontalDivider()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[4],
        selected = selectedSort.value == messageCenterModel.sortOptions[4],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[4]
        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_4")
    )
    HorizontalDivider()
    RadioButtonRow(
        text = messageCenterModel.sortOptions[5],
        selected = selectedSort.value == messageCenterModel.sortOptions[5],
        onClick = {
            selectedSort.value = messageCenterModel.sortOptions[5]
        },
        radioModifier = Modifier.testTag("messagecenter_radioButton_option_5")
    )
    Spacer(Modifier.height(40.dp))
    HorizontalDivider()
    ApplyButton {
        // Same tracking rule as the service-update list: choosing sortOptions[0] sends shouldTrack
        // = false, and any other option sends true.
        messageCenterModel.trackSortSegment (
            sortSegmentId = "AlertSortSegmentId",
            shouldTrack = selectedSort.value != messageCenterModel.sortOptions[0],
            selectedSort = selectedSort.value
        )
        // setAlertSort runs only for a changed choice. For example, with initialAlertSort equal to
        // sortOptions[1], choosing sortOptions[1] and pressing Apply only tracks and dismisses,
        // while choosing sortOptions[4] also writes sortOptions[4].
        if (selectedSort.value != messageCenterModel.initialAlertSort) {
            messageCenterModel.setAlertSort(selectedSort.value)
        }
        // Dismiss runs whether or not the alert sort was written, so Apply always closes the
        // sheet.
        onDismiss()
    }
}
