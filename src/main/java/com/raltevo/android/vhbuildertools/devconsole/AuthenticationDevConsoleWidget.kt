/*
 * Builds a developer-console panel whose controls read and write process-wide override state. Each
 * dropdown reads its current static value once, maps it to an option index as its starting
 * selection, and writes the chosen index back, either as a nullable Boolean or as a raw count.
 * Each checkbox shows a collected MutableStateFlow value and writes toggles straight into that
 * flow, so the next recomposition reflects the change. The per-experience checkboxes follow the
 * mock-entitlements flow and are enabled only while it is true.
 */
package com.raltevo.android.vhbuildertools.devconsole

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.controlplane.ControlPlaneImpl
import com.raltevo.android.vhbuildertools.controlplane.MockExperienceProvider
import com.raltevo.android.vhbuildertools.experience.MockExperiences
import com.raltevo.android.vhbuildertools.navigation.secondaryButton
import com.raltevo.android.vhbuildertools.widget.Widget
import com.gallazo.library.experience.ControlPlane
import kotlinx.coroutines.flow.MutableStateFlow

class AuthenticationDevConsoleWidget : Widget {
    // Shown by the developer console itself; the ControlPlane places it nowhere.
    override val contentKey = ControlPlane.ContentKey.Undefined

    /**
     * Holds its own open/closed flag and selected index. Because `remember` reads `defaultIndex`
     * only on first composition, later changes to the argument do not move the selection.
     * `defaultIndex` must be a valid index into `options`, or the label lookup throws.
     */
    @Composable
    fun LabelValueDropdown(
        label: String,
        options: List<String>,
        defaultIndex: Int,
        onSelectionChange: (Int) -> Unit,
    ) {
        val expandedState = remember { mutableStateOf(false) }
        val selectedIndex = remember{ mutableStateOf(defaultIndex) }

        Box(
            modifier = Modifier
        ) {
            Row(
                modifier = Modifier.clickable { expandedState.value = true },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("$label: ${options[selectedIndex.value]}", modifier = Modifier.weight(1f))
                Icon(imageVector = Icons.Default.ArrowDropDown, contentDescription = null)
            }
            DropdownMenu(
                expanded = expandedState.value,
                onDismissRequest = { expandedState.value = false },
            ) {
                options.forEach { item ->
                    DropdownMenuItem(onClick = {
                        expandedState.value = false
                        selectedIndex.value = options.indexOf(item)
                        onSelectionChange(selectedIndex.value)
                    }) {
                        Text(item)
                    }
                }
            }
        }
    }

    @Composable
    fun PxpFailureMode() {
        val options = listOf(
            "actual service result",
            "call fails",
            "empty result"
        )

        // Reads `bindFailureCount` once and uses it directly as an option index, so it must be 0,
        // 1 or 2 when this first composes; the chosen index is written back unchanged.
        val defaultValueIndex = remember { MockContentInterceptor.bindFailureCount }

        LabelValueDropdown("Pxp failure mode", options, defaultValueIndex) { selectedIndex ->
            MockContentInterceptor.bindFailureCount = selectedIndex
        }
    }

    @Composable
    fun UseCiamOverride() {
        val model: AuthDevConsoleModel = hiltViewModel()

        val options = listOf(
            "from feature switch",
            "use CIAM",
            "use Portal"
        )

        // Maps the nullable override onto option positions: null is 0 ("from feature switch"),
        // true is 1, false is 2. For example, `useCiam == false` opens on "use Portal".
        val defaultValue = remember {
            when (ControlPlaneImpl.useCiam) {
                true -> 1
                false -> 2
                null -> 0
            }
        }

        LabelValueDropdown("Auth service", options, defaultValue) { selectedIndex ->
            ControlPlaneImpl.useCiam = when (selectedIndex) {
                1 -> true
                2 -> false
                else -> null
            }
            // Only the auth dropdown calls `flushTransmit` after changing its override; the
            // experience-provider dropdown below writes `usePxp` without it.
            model.flushTransmit()
        }
    }

    @Composable
    fun UsePxpOverride() {
        val options = listOf(
            "from feature switch",
            "use PXP",
            "use RBE"
        )

        val defaultValue = remember {
            when (ControlPlaneImpl.usePxp) {
                true -> 1
                false -> 2
                null -> 0
            }
        }

        LabelValueDropdown("Experience provider", options, defaultValue) { selectedIndex ->
            ControlPlaneImpl.usePxp = when (selectedIndex) {
                1 -> true
                2 -> false
                else -> null
            }
        }
    }

    @Composable
    override fun Content(modifier: Modifier) {
        val model: AuthDevConsoleModel = hiltViewModel()
        // Collected once here and reused both as the master checkbox's checked value and as the
        // enabled flag for every individual experience checkbox.
        val state = MockExperienceProvider.useMock.collectAsState()

        Spacer(Modifier.height(32.dp))

        DevConsoleScreen()

        Spacer(Modifier.height(16.dp))
        UsePxpOverride()

        Spacer(Modifier.height(16.dp))
        UseCiamOverride()

        Spacer(Modifier.height(32.dp))
        Spacer(Modifier.height(32.dp))

        // Pxp failure dropdown
        Text("Induce failures:")
        PxpFailureMode()

        TransmitOverrides()

        // Get nav call failure checkbox
        val shouldFail by MockContentInterceptor.failureFlag.collectAsState()
        // Always enabled; the toggle writes `failureFlag`, and `shouldFail` picks the new value up
        // on recomposition.
        DevConsoleCheckbox("GetGlobalNav should fail", true, shouldFail, MockContentInterceptor.failureFlag)

        Spacer(Modifier.height(32.dp))

        // Mock entitlements checkbox
        Text("Experience")

        val useMockState = MockExperienceProvider.useMock

        // Writes go to the same flow that `state` collects, so toggling it also enables or
        // disables the experience list below.
        DevConsoleCheckbox("Use mock entitlements", true, state.value, useMockState)

        Column(
            modifier = Modifier.padding(start = 16.dp)
        ) {

            // Individual experiences
            MockExperiences.all.forEach { key ->
                val enabled = key.collectAsState()
                // Each `key` is both the flow being toggled and the source of its label; its box
                // can only be changed while mock entitlements is on.
                DevConsoleCheckbox(key.label, state.value, enabled.value, key)
            }
        }

        Divider(Modifier.padding(top = 10.dp, bottom = 10.dp))

        Spacer(Modifier.height(10.dp))

        val activity = LocalActivity.current
        // With no current activity, `activity` is null and the click does nothing.
        secondaryButton("Kill activity", "kill activity", modifier = Modifier, onClick = {
            activity?.finish()
        })
    }

    /**
     * Holds no state of its own. The shown tick comes from the caller's `checked`, and a tap only
     * sets `state.value`, so the box updates once the caller recomposes from the collected flow.
     */
    @Composable
    private fun DevConsoleCheckbox(
        label: String,
        enabled: Boolean,
        checked: Boolean,
        state: MutableStateFlow<Boolean>,
    ) {
        Row {
            Checkbox(checked = checked, onCheckedChange = { state.value = it }, enabled = enabled)
            Spacer(Modifier.width(10.dp))
            Text(label, modifier = Modifier.align(Alignment.CenterVertically))
        }
    }
}
