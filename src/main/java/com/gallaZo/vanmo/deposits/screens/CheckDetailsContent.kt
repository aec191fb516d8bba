/*
 * Renders the check-details editing screen as one vertically scrolling column built from state
 * that the caller hands in. Top to bottom, it shows an optional validation banner, a Delete
 * button, the check images card, the headings and check fields, the required discretionary fields,
 * a collapsible optional section and a Save button. renderContent reads each State's value during
 * composition, so a change in any of them redraws the affected parts. While savingState is true,
 * the Delete and Save buttons are left out and both discretionary columns become read-only. On
 * Save, the parsed amount and the entries of both discretionary maps are sent together to
 * viewModel.saveCheckDetails.
 */
package com.gallazo.vanmo.deposits.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.camera.RetakeLauncher
import com.raltevo.android.vhbuildertools.capture.DiscretionaryDataColumn
import com.raltevo.android.vhbuildertools.deposit.DiscretionaryData
import com.raltevo.android.vhbuildertools.deposit.toDiscretionaryDataList
import com.raltevo.android.vhbuildertools.depositdetails.DepositDetailsViewModel
import com.raltevo.android.vhbuildertools.inputs.DecimalVisualTransformation
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.navigation.AlertBanner
import com.raltevo.android.vhbuildertools.navigation.AlertType
import com.raltevo.android.vhbuildertools.navigation.LocalTestTagPrefix
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.navigation.TertiaryButton
import com.raltevo.android.vhbuildertools.theme.ThemeColorsProvider
import com.gallazo.library.components.inputs.CountryCode
import com.gallazo.vanmo.deposits.R
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole
import com.gallazo.vanmo.deposits.data.ui.Item

/**
 * All state is owned outside this class and only read or flipped here. The two maps are keyed by
 * String, and each value pairs a DiscretionaryData with a MutableState<String>. The same map
 * instances are passed to DiscretionaryDataColumn for display and converted with
 * toDiscretionaryDataList on save, so display and submission draw on one source.
 */
internal class CheckDetailsContent(
    private val paddingValues: PaddingValues,
    private val scrollState: ScrollState,
    private val colors: ThemeColorsProvider,
    private val viewModel: DepositDetailsViewModel,
    private val screen: CheckDetailsScreen,
    private val discretionaryMap: Map<String, Pair<DiscretionaryData, MutableState<String>>>,
    private val optionalMap: Map<String, Pair<DiscretionaryData, MutableState<String>>>,
    private val isOptionalInfoExpanded: MutableState<Boolean>,
    private val amountState: MutableState<String>,
    private val validationResultState: State<Pair<AlertType, String>?>,
    private val savingState: State<Boolean>,
    private val cameraPermissionState: RetakeLauncher,
    private val logManager: LogManager,
    private val checkItemState: State<Item>,
    private val entitlementRolesState: State<Set<EntitlementRole>>,
    private val deleteDialogOpenState: State<Boolean>,
    private val actionMapState: State<Map<String, @Composable () -> Unit>>,
    private val countryCodesState: State<List<CountryCode>>
) {
    /**
     * Reading State.value inside this composable subscribes it to that state, so a new validation
     * result, saving flag or item triggers recomposition without any extra wiring.
     */
    @Composable
    fun renderContent() {
        // Modifier order matters here. The scaffold paddingValues are applied before
        // verticalScroll, so they stay outside the scrolling area, while the gutter padding comes
        // after it and scrolls with the content.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .verticalScroll(scrollState)
                .padding(horizontal = dimensionResource(R.dimen.gutter_padding))
        ) {
            // Show any validation messages
            validationResultState.value?.let { (alertType, message) ->
                Box(
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 16.dp)
                ) {
                    // The banner appears only while validationResultState holds a pair. Dismissing
                    // it only calls viewModel.setEditingOn, since nothing here clears the state,
                    // so the banner stays until that state becomes null.
                    AlertBanner(
                        type = alertType,
                        message = message,
                        onDismiss = { viewModel.setEditingOn() }
                    )
                }
            }

            // The Delete button is hidden while saving. Pressing it only reports the press to the
            // view model, and deleteDialogOpenState is passed on to the images card instead of
            // being handled here.
            if(!savingState.value) {
                // Test tags are the composition-local prefix plus a fixed suffix; for example, the
                // prefix "deposit_" gives "deposit_deletebutton".
                val testId = LocalTestTagPrefix.current + "deletebutton"
                TertiaryButton(
                    text = "Delete",
                    testTag = testId,
                    modifier = Modifier
                        .offset(x = (-12).dp),
                    color = colors.colors.text.error,
                    onClick = { viewModel.setDeleteBeingPressed() }
                )
            }

            // A new CheckImagesCardContent is built on each composition and receives the amount,
            // saving and delete-dialog states, so the card reflects the same saving flag as this
            // column.
            Card(
                colors = CardDefaults.cardColors(containerColor = colors.colors.background.card),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 1.dp
                ),
                content = {
                    with(CheckImagesCardContent(colors, viewModel, cameraPermissionState, logManager, checkItemState, amountState, entitlementRolesState, savingState, deleteDialogOpenState)) { drawCard() }
                }
            )

            Spacer(modifier = Modifier.height(32.dp))

            val titleTestId = LocalTestTagPrefix.current + "checkdetails"
            Text(
                text = "Check details",
                modifier = Modifier
                    .testTag(titleTestId),
                style = TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 28.sp
                )
            )

            Spacer(modifier = Modifier.height(8.dp))

            val requiredTestId = LocalTestTagPrefix.current + "requiredmessage"
            Text(
                text = "All fields required unless marked as optional",
                modifier = Modifier
                    .testTag(requiredTestId),
                style = TextStyle(
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 18.sp
                )
            )

            Spacer(modifier = Modifier.height(24.dp))

            // The current Item value is passed in, so replacing the item in checkItemState redraws
            // these fields.
            screen.CheckDetails(colors, checkItemState.value)

            Spacer(modifier = Modifier.height(12.dp))

            // The required section, heading included, is skipped entirely when there is no
            // required discretionary data. Its fields turn read-only while saving.
            if(discretionaryMap.isNotEmpty()) {
                Text(
                    text = "Discretionary data",
                    modifier = Modifier,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )

                DiscretionaryDataColumn(
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = savingState.value,
                    trailingIcons = actionMapState.value,
                    currency = checkItemState.value.currency,
                    countryCodes = countryCodesState.value,
                    discretionaryDataMap = discretionaryMap,
                    roles = entitlementRolesState.value
                )
            }

            // Optional Discretionary Data
            if(optionalMap.isNotEmpty()) {
                // The whole header row is the click target, so tapping either the chevron or the
                // title flips the expanded flag.
                Row(
                    modifier = Modifier
                        .testTag(LocalTestTagPrefix.current + "optionalinformation")
                        .padding(
                            start = 0.dp,
                            top = 16.dp,
                            end = 0.dp,
                            bottom = 8.dp
                        )
                        .clickable {
                            toggleOptionalInfo(isOptionalInfoExpanded)
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The drawable and the test tag both follow the flag: when expanded is true,
                    // this shows chevron_up tagged prefix+"optionalinformationchevronup",
                    // otherwise chevron_down with the matching "down" tag.
                    Image(
                        painter = painterResource(
                            if (isOptionalInfoExpanded.value) R.drawable.chevron_up else R.drawable.chevron_down
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .testTag(
                                LocalTestTagPrefix.current +
                                    if (isOptionalInfoExpanded.value) "optionalinformationchevronup" else "optionalinformationchevrondown"
                            )
                    )

                    Text(
                        text = "Discretionary data (optional)",
                        modifier = Modifier
                            .padding(
                                start = 8.dp, top = 0.dp, end = 0.dp, bottom = 0.dp
                            ),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                // Collapsing only hides the column. The entries of optionalMap stay in the map and
                // are still submitted by Save.
                AnimatedVisibility(
                    visible = isOptionalInfoExpanded.value,
                    enter = expandVertically(),
                    exit = shrinkVertically()
                ) {
                    // This is the same component as the required section, except that the "
                    // (optional)" separator suffix marks these fields.
                    DiscretionaryDataColumn(
                        modifier = Modifier.fillMaxWidth(),
                        readOnly = savingState.value,
                        trailingIcons = actionMapState.value,
                        currency = checkItemState.value.currency,
                        countryCodes = countryCodesState.value,
                        separatorSuffix = " (optional)",
                        discretionaryDataMap = optionalMap,
                        roles = entitlementRolesState.value
                    )
                }
            }

            // The trailing spacers are inside the condition, so during saving the column ends
            // right after the discretionary sections.
            if(!savingState.value) {
                Spacer(modifier = Modifier.height(24.dp))
                // The focus manager is captured here because a CompositionLocal can only be read
                // during composition, not inside the onClick lambda.
                val focusManager = LocalFocusManager.current
                val testId = LocalTestTagPrefix.current + "continuebutton"
                // fillMaxWidth after widthIn(max = 343.dp) fills up to 343dp and then stops. In a
                // 400dp-wide column, the button is 343dp wide and centered. On click, focus is
                // cleared with force before parsing, and the submitted list puts the required
                // entries first, followed by the optional ones.
                PrimaryButton(
                    label = "Save",
                    testTag = testId,
                    modifier = Modifier
                        .widthIn(max = 343.dp)
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally),
                    onClick = {
                        focusManager.clearFocus(true)
                        viewModel.saveCheckDetails(
                            DecimalVisualTransformation.parseAmount(amountState.value),
                            discretionaryMap.toDiscretionaryDataList() + optionalMap.toDiscretionaryDataList()
                        )
                    }
                )

                Spacer(
                    modifier = Modifier
                        .height(16.dp)
                )
            }
        }
    }

    /**
     * The flag belongs to the caller, so flipping it here (false to true, for example) recomposes
     * this column and animates the optional section.
     */
    private fun toggleOptionalInfo(isExpanded: MutableState<Boolean>) {
        isExpanded.value = !isExpanded.value
    }
}
