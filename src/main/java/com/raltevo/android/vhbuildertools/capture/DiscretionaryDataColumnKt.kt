package com.raltevo.android.vhbuildertools.capture

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.analytics.logEditMetadata
import com.raltevo.android.vhbuildertools.deposit.DiscretionaryData
import com.raltevo.android.vhbuildertools.inputs.AlphanumericField
import com.raltevo.android.vhbuildertools.inputs.AmountField
import com.raltevo.android.vhbuildertools.inputs.DateField
import com.raltevo.android.vhbuildertools.inputs.EmailField
import com.raltevo.android.vhbuildertools.inputs.NumericField
import com.raltevo.android.vhbuildertools.inputs.PhoneNumberField
import com.raltevo.android.vhbuildertools.inputs.PicklistField
import com.raltevo.android.vhbuildertools.inputs.renderTrailingIcon
import com.raltevo.android.vhbuildertools.logging.LocalLogManager
import com.raltevo.android.vhbuildertools.testtags.LocalTestTagPrefix
import com.gallazo.library.components.inputs.CountryCode
import com.gallazo.vanmo.deposits.data.ui.EntitlementRole

/**
 * Displays a column of discretionary data fields.
 *
 * This function renders a list of input fields based on the provided [discretionaryDataMap].
 * Each field's type (e.g., amount, picklist, date) determines the UI component used to display it.
 * It handles focus state changes for logging purposes and allows for customization such as
 * read-only mode, trailing icons, and a currency code.
 *
 * @param modifier The [Modifier] to be applied to the column.
 * @param readOnly If `true`, all fields will be non-editable.
 * @param trailingIcons A map where the key is the field name and the value is a composable lambda for the trailing icon.
 * @param currency The currency code to be used for amount fields.
 * @param countryCodes A list of [CountryCode] objects for international phone number fields.
 * @param separatorSuffix A suffix to be appended to field labels.
 * @param discretionaryDataMap A map holding the data for each field and its mutable state.
 * @param roles A set of [EntitlementRole]s used when logging edits.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiscretionaryDataColumn(
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
    trailingIcons: Map<String, @Composable () -> Unit> = mapOf(),
    currency: String,
    countryCodes: List<CountryCode>,
    separatorSuffix: String = "",
    discretionaryDataMap: Map<String, Pair<DiscretionaryData, MutableState<String>>>,
    roles: Set<EntitlementRole>,
) {
    // Captured once during composition so the focus callbacks below can log without reading the
    // composition local.
    val logMgr = LocalLogManager.current
    val padding = PaddingValues(vertical = 12.dp)
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Map keys are ignored. Each field's own name drives the label, the test tags and the
        // trailing icon lookup, and fields appear in the map's iteration order.
        discretionaryDataMap.forEach { (_, pair) ->
            // Lowercased field name without whitespace, used to build the test tags
            val fieldId = (pair.first.name.lowercase()).filter { !it.isWhitespace() }
            // Shared by every field type. The phone fields use it without a test tag because their
            // tags come from the prefix provided around them.
            val itemModifier =
                Modifier
                    .padding(padding)
                    .fillMaxWidth()
                    .onFocusChanged { focusState ->
                        logMgr.logMessage("FocusManager", "${pair.first.name} has focus: ${focusState.isFocused}")
                        // Edit metadata is logged on every focus change, gaining or losing, while
                        // the typed value differs from the original one. It can therefore be
                        // logged more than once for one edit, and it is never logged once the
                        // value is typed back to the original.
                        if (pair.first.value != pair.second.value) {
                            logEditMetadata(
                                logMgr = logMgr,
                                required = pair.first.required,
                                fieldId = pair.first.name,
                                roles = roles
                            )
                        }
                    }

            // Looked up by field name, and the field is told it has a trailing icon only when an
            // entry exists for that name.
            val trailing = trailingIcons[pair.first.name]
            when (pair.first.type) {
                // Amount fields take the currency code and have no max length.
                DiscretionaryData.FieldType.AMOUNT -> {
                    AmountField(
                        modifier = itemModifier.testTag("${LocalTestTagPrefix.current}${fieldId}value"),
                        readOnly = readOnly,
                        valueState = pair.second,
                        label = {
                            Text(
                                text = pair.first.name + separatorSuffix,
                                modifier = Modifier.testTag("${LocalTestTagPrefix.current}$fieldId"),
                            )
                        },
                        suffix = currency,
                        trailingIcon = trailing
                    )
                }

                // The max length comes from the field's own length.
                DiscretionaryData.FieldType.NUMERIC -> {
                    NumericField(
                        modifier = itemModifier.testTag("${LocalTestTagPrefix.current}${fieldId}value"),
                        readOnly = readOnly,
                        valueState = pair.second,
                        label = {
                            Text(
                                text = pair.first.name + separatorSuffix,
                                modifier = Modifier.testTag("${LocalTestTagPrefix.current}$fieldId"),
                            )
                        },
                        maxLength = pair.first.length,
                        trailingIcon = trailing
                    )
                }

                // Fields of unknown type fall back to the alphanumeric input, and this pattern
                // string is passed through unchanged.
                DiscretionaryData.FieldType.ALPHANUMERIC, DiscretionaryData.FieldType.UNKNOWN -> {
                    AlphanumericField(
                        modifier = itemModifier.testTag("${LocalTestTagPrefix.current}${fieldId}value"),
                        readOnly = readOnly,
                        valueState = pair.second,
                        label = {
                            Text(
                                text = pair.first.name + separatorSuffix,
                                modifier = Modifier.testTag("${LocalTestTagPrefix.current}$fieldId"),
                            )
                        },
                        maxLength = pair.first.length,
                        trailingIcon = trailing,
                        allowedChars = " \$-.:=@"
                    )
                }

                // The test tags are built differently here. With prefix "p_" and a field named
                // "Home Phone", the inner prefix becomes "p_homephone_" and the label is tagged
                // "p_homephone". No "value" tag is added to the modifier.
                DiscretionaryData.FieldType.DOMESTIC_PHONE -> {
                    // Test tags inside the phone field get a field-specific prefix
                    CompositionLocalProvider(LocalTestTagPrefix provides "${LocalTestTagPrefix.current}${fieldId}_") {
                        PhoneNumberField(
                            modifier = itemModifier,
                            readOnly = readOnly,
                            label = {
                                Text(
                                    text = pair.first.name + separatorSuffix,
                                    // Remove last character from the locale value because we don't want the underscore on the ID.
                                    modifier = Modifier.testTag(LocalTestTagPrefix.current.dropLast(1)),
                                )
                            },
                            trailingIcon = trailing,
                            hasTrailIcon = trailing != null,
                            state = pair.second
                        )
                    }
                }

                // Same as the domestic phone field except that the selectable countries are
                // limited to countryCodes.
                DiscretionaryData.FieldType.INTERNATIONAL_PHONE -> {
                    // Test tags inside the phone field get a field-specific prefix
                    CompositionLocalProvider(LocalTestTagPrefix provides "${LocalTestTagPrefix.current}${fieldId}_") {
                        PhoneNumberField(
                            modifier = itemModifier,
                            readOnly = readOnly,
                            allowedCountries = countryCodes,
                            label = {
                                Text(
                                    text = pair.first.name + separatorSuffix,
                                    // Remove last character from the locale value because we don't want the underscore on the ID.
                                    modifier = Modifier.testTag(LocalTestTagPrefix.current.dropLast(1)),
                                )
                            },
                            trailingIcon = trailing,
                            hasTrailIcon = trailing != null,
                            state = pair.second
                        )
                    }
                }

                // A null item list shows an empty picklist rather than failing. The selection is
                // written straight into the shared state, so the focus logging above compares
                // against it.
                DiscretionaryData.FieldType.PICKLIST -> { // PICK-LIST
                    PicklistField(
                        modifier = itemModifier.testTag("${LocalTestTagPrefix.current}${fieldId}value"),
                        menuDisabled = readOnly,
                        selectionOptions = pair.first.picklistItems ?: listOf(),
                        label = {
                            Text(
                                text = pair.first.name + separatorSuffix,
                                modifier = Modifier.testTag("${LocalTestTagPrefix.current}$fieldId"),
                            )
                        },
                        bottomSheetTitle = "Select ${pair.first.name}$separatorSuffix",
                        valueState = pair.second,
                        onValueChange = { selectItem ->
                            pair.second.value = selectItem
                        },
                        trailingIcon = trailing ?: { renderTrailingIcon() }
                    )
                }

                // The picker state is remembered by its position in the composition. Reordering or
                // changing the map between recompositions can hand one date field's picker state
                // to another.
                DiscretionaryData.FieldType.DATE -> { // Date
                    // Date picker
                    val datePickerState = rememberDatePickerState()
                    DateField(
                        modifier = itemModifier.testTag("${LocalTestTagPrefix.current}${fieldId}value"),
                        readOnly = readOnly,
                        state = pair.second,
                        datePickerState = datePickerState,
                        label = {
                            Text(
                                text = pair.first.name + separatorSuffix,
                                modifier = Modifier.testTag("${LocalTestTagPrefix.current}$fieldId"),
                            )
                        },
                    )
                }

                // The email field gets the same max length and tagging as the other text fields.
                DiscretionaryData.FieldType.EMAIL -> { // Email
                    EmailField(
                        modifier = itemModifier.testTag("${LocalTestTagPrefix.current}${fieldId}value"),
                        readOnly = readOnly,
                        valueState = pair.second,
                        maxLength = pair.first.length,
                        label = {
                            Text(
                                text = pair.first.name + separatorSuffix,
                                modifier = Modifier.testTag("${LocalTestTagPrefix.current}$fieldId"),
                            )
                        },
                        trailingIcon = trailing,
                    )
                }
            }
        }
    }
}
