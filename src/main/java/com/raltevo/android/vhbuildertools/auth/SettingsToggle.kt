package com.raltevo.android.vhbuildertools.auth

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

/**
 * One App settings row: its title and a switch that shows checked. A tap hands the click on and
 * leaves checked to the caller's state; a switch that is not enabled takes no taps.
 */
@Composable
fun SettingsToggle(
    title: String,
    checked: State<Boolean>,
    enabled: Boolean,
    testTagContainer: String,
    testTagToggle: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(16.dp).testTag(testTagContainer),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = LocalThemeManager.current.getThemeState().value.colors.text.primary,
        )
        Switch(
            checked = checked.value,
            onCheckedChange = { onClick() },
            enabled = enabled,
            modifier = Modifier.testTag(testTagToggle),
        )
    }
}

/** The same row under the names the mobile-token toggle passes (dynamicControl: the switch takes taps). */
@Composable
fun SettingsToggle(
    toggleTitle: String,
    toggleText: State<Boolean>,
    rootTestTag: String,
    toggleTestId: String,
    dynamicControl: Boolean,
    onToggleAction: () -> Unit,
) = SettingsToggle(toggleTitle, toggleText, dynamicControl, rootTestTag, toggleTestId, onToggleAction)
