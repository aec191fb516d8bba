/*
 * Shows a bottom-sheet filter where the user enters a From and a To amount and applies them as a
 * range filter to a CashAccountViewModel. Each keystroke passes through validateFromInput or
 * validateToInput, which either stores the new text in the field's MutableState or drops it. When
 * Apply is tapped, the inputs are padded to two decimals and stripped of a negative zero, checked
 * by validateAmounts, and sent to the view model only if they pass. The file-level lastFromAmount
 * and lastToAmount link display to apply: formatAmountForDisplay writes them and
 * applyAmountsToViewModel reads them, so setFromAmount and setToAmount receive the strings
 * formatAmountForDisplay last produced, not the raw field text.
 */
package com.raltevo.android.vhbuildertools.cashaccounts

import android.icu.number.NumberFormatter
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.navigation.LocalNavViewModelStoreOwner
import com.raltevo.android.vhbuildertools.amount.AmountFilter
import com.raltevo.android.vhbuildertools.amount.AmountEnabled
import com.raltevo.android.vhbuildertools.amount.CashAccountViewModel
import com.raltevo.android.vhbuildertools.components.fusionBottomSheet
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.device.isLandscape
import com.raltevo.android.vhbuildertools.device.isTablet
import com.raltevo.android.vhbuildertools.logging2.LocalLogManager
import com.raltevo.android.vhbuildertools.logging2.LogManager
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.color
import com.gallazo.vanmo.corelibrary.R
import java.util.Locale

/**
 * Screen entry point. onDismiss is handed to the sheet as its close handler and is also called
 * after a successful Apply; the optional onApply runs just before it.
 */
@Composable
fun AccountFilterScreenComposable(
    onDismiss: () -> Unit,
    onApply: () -> Unit = {},
) {
    // Resolved from the store owner in LocalNavViewModelStoreOwner, not from this composable, so
    // the instance is the one that owner holds; its filterState seeds the two fields below.
    val vm: CashAccountViewModel = hiltViewModel(LocalNavViewModelStoreOwner.current)

    // Seeded once from the view model's current filter; remember keeps later edits from being
    // overwritten on recomposition, and edits reach the view model only through Apply.
    val inputMinAmount = remember { mutableStateOf(vm.filterState.amountEnabled.min) }
    val inputMaxAmount = remember { mutableStateOf(vm.filterState.amountEnabled.max) }

    //error variables
    val minAmountError = remember { mutableStateOf(false) }
    val maxAmountError = remember { mutableStateOf(false) }
    // Set only by validateAmounts when both fields are well-formed and From parses greater than
    // To; it is shown under the From field alone.
    val fromAmountGreaterThanTo = remember { mutableStateOf(false) }

    val scrollState = rememberScrollState()

    // Accepts an optional leading minus, an optional dot, at least one digit and an optional
    // fraction of one or more digits: "12.50", "-3" and ".5" match, while "-", "12." and "1.2.3"
    // do not. A trailing dot never reaches it on Apply, because padDecimals turns "12." into
    // "12.00" first.
    val numberRegex = remember { Regex("^-?\\.?[0-9]\\d*(\\.\\d+)?\$") }

    // Given onDismiss as its close handler, so closing the sheet this way drops the field edits
    // without touching the view model.
    fusionBottomSheet(
        bottomSheetTitle = "Filter by",
        primaryButtonName = "Filter Close",
        onClose = onDismiss,
    )

    // Tablets get a 5.dp top inset and everything else 40.dp; takeIf yields null off tablet, so
    // the elvis picks the larger value.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp.takeIf { isTablet() } ?: 40.dp)
            .background(LocalThemeManager.current.currentTheme().value.colors.background.primary)
            .verticalScroll(scrollState)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Available amount",
                color = LocalThemeManager.current.currentTheme().value.colors.text.primary,
                textAlign = TextAlign.Start,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight(600),
                    fontStyle = FontStyle.Normal,
                    lineHeight = 22.sp
                )
            )
        }

        when {
            // tablet in portrait: both amount fields side by side
            isTablet() && !isLandscape() -> {
                // Tablet portrait puts both fields in one row. The 600.dp passed here has no
                // effect, because each section switches to a fixed 250.dp width in this same
                // orientation. The divider sits 48.dp below, against 145.dp in the stacked
                // layouts.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    FromAmountSection(
                        inputMinAmount,
                        600.dp,
                        minAmountError,
                        fromAmountGreaterThanTo
                    )

                    ToAmountSection(
                        inputMaxAmount,
                        600.dp,
                        maxAmountError
                    )
                }

                HorizontalDivider(modifier = Modifier.padding(top = 48.dp))

                Spacer(modifier = Modifier.height(1.dp))
            }

            // Landscape tablet stacks the fields with a 1000.dp width request; the final branch
            // covers every non-tablet layout with 600.dp.
            isTablet() && isLandscape() -> {
                FromAmountSection(
                    inputMinAmount,
                    1000.dp,
                    minAmountError,
                    fromAmountGreaterThanTo
                )

                ToAmountSection(
                    inputMaxAmount,
                    1000.dp,
                    maxAmountError
                )

                HorizontalDivider(modifier = Modifier.padding(top = 145.dp))

                Spacer(modifier = Modifier.height(1.dp))
            }

            else -> {
                FromAmountSection(
                    inputMinAmount,
                    600.dp,
                    minAmountError,
                    fromAmountGreaterThanTo
                )

                ToAmountSection(
                    inputMaxAmount,
                    600.dp,
                    maxAmountError
                )

                HorizontalDivider(modifier = Modifier.padding(top = 145.dp))

                Spacer(modifier = Modifier.height(1.dp))
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Apply is enabled only when both fields are filled or both are empty, so a
            // half-filled range such as From "5" with To "" cannot be submitted; clearing both
            // fields submits an empty filter.
            val isApplyEnabled = ((inputMinAmount.value.isNotEmpty() && inputMaxAmount.value.isNotEmpty())
                    || (inputMinAmount.value.isEmpty() && inputMaxAmount.value.isEmpty()))

            PrimaryButton(
                label = "Apply",
                testTag = "apply button",
                enabled = isApplyEnabled,
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .width(343.dp),
                border = BorderStroke(
                    1.dp,
                    LocalThemeManager.current.currentTheme().value.colors.buttons.secondary.border.color
                ),
                onClick = {
                    normalizeAmountInputs(inputMinAmount, inputMaxAmount)
                    val areAmountsValid = validateAmounts(
                        minAmountError, maxAmountError, inputMinAmount, inputMaxAmount,
                        fromAmountGreaterThanTo, numberRegex
                    )

                    if (areAmountsValid) {
                        // Reached only when validateAmounts passed, after normalizeAmountInputs
                        // already padded the fields, so "12." was checked as "12.00". On failure,
                        // the flags just set keep the sheet open with its error text. The amounts
                        // pushed here come from lastFromAmount and lastToAmount, not from the
                        // field states.
                        applyAmountsToViewModel(vm)

                        // Because Apply is enabled only for input that is both filled or both
                        // empty, this is true exactly when both fields are empty.
                        val isEmptyFilter =
                            inputMinAmount.value.isEmpty() || inputMaxAmount.value.isEmpty()
                        // The filter carries the normalized field text, unlike the setFromAmount
                        // and setToAmount calls above, which received the remembered display
                        // strings.
                        vm.applyAmountFilter(
                            AmountFilter(
                                isEmptyFilter,
                                AmountEnabled(inputMinAmount.value, inputMaxAmount.value)
                            )
                        )

                        // Callbacks fire only after the view model has both the amounts and the
                        // filter; onApply runs first, then onDismiss, the same callback the sheet
                        // got as onClose.
                        onApply()
                        onDismiss()
                    }
                }
            )
        }
    }
}

/**
 * Renders the From label and field. Its error state combines minAmountError, for a malformed
 * value, with fromAmountGreaterThanTo, for a range whose From exceeds To. When either is set, the
 * label turns to the error color and the supporting text appears, and the malformed message takes
 * precedence. Each keystroke goes to validateFromInput with a 15-digit limit, and the IME Next
 * action moves focus onward.
 */
@Composable
fun FromAmountSection(
    inputMinAmount: MutableState<String>,
    fromWidth: Dp,
    minAmountError: MutableState<Boolean>,
    fromAmountGreaterThanTo: MutableState<Boolean>,
) {
    val logger = LocalLogManager.current

    val focusManager = LocalFocusManager.current

    // Width is 250.dp on a portrait tablet whatever fromWidth says; otherwise the caller's width
    // applies.
    Column(
        modifier = Modifier
            .width(250.dp.takeIf { isTablet() && !isLandscape() } ?: fromWidth)
            .padding(horizontal = 16.dp)
            .focusRequester(FocusRequester())
    ) {
        Text(
            text = "From",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp),
            color = if (!minAmountError.value && !fromAmountGreaterThanTo.value) {
                LocalThemeManager.current.currentTheme().value.colors.text.primary
            } else {
                LocalThemeManager.current.currentTheme().value.colors.text.error
            },
            textAlign = TextAlign.Start,
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontStyle = FontStyle.Normal,
                lineHeight = 22.sp
            )
        )

        // Typed edits reach inputMinAmount only through validateFromInput, which drops any text
        // containing a comma, so grouping separators can appear only in what the visual
        // transformation shows.
        TextField(
            value = inputMinAmount.value,
            onValueChange = {
                validateFromInput(15, logger, "AccountFilterScreen", inputMinAmount, it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("from textfield")
                .padding(vertical = 12.dp),
            textStyle = LocalTextStyle.current.copy(
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal
            ),
            placeholder = { Text("0.00") },
            prefix = { Text("$") },
            supportingText = {
                if (minAmountError.value || fromAmountGreaterThanTo.value) {
                    // The semantics description repeats the visible message with an "Error."
                    // prefix, so a screen reader announces the same text the Text below shows.
                    Row(
                        modifier = Modifier.semantics {
                            contentDescription = "Error. ${
                                if (minAmountError.value) "Valid characters are numbers and - ."
                                else "From amount cannot be more than To amount."
                            }"
                        }
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.messaging_error),
                            contentDescription = "error",
                            modifier = Modifier.padding(top = 4.dp, end = 4.dp),
                            tint = MaterialTheme.colorScheme.error
                        )
                        Text(
                            text = if (minAmountError.value) "Valid characters are numbers and - ."
                            else "From amount cannot be more than To amount.",
                            modifier = Modifier
                                .fillMaxWidth()
                                .requiredHeight(16.dp)
                                .padding(top = 4.dp),
                            color = LocalThemeManager.current.currentTheme().value.colors.text.error,
                            textAlign = TextAlign.Start,
                            style = TextStyle(
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                fontStyle = FontStyle.Normal,
                                lineHeight = 16.sp
                            )
                        )
                    }
                }
            },
            isError = minAmountError.value || fromAmountGreaterThanTo.value,
            visualTransformation = AmountVisualTransformation(true),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(
                onNext = { moveFocusToNext(focusManager) }
            ),
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = LocalThemeManager.current.currentTheme().value.colors.background.primary,
                unfocusedContainerColor = LocalThemeManager.current.currentTheme().value.colors.background.primary,
                unfocusedTextColor = LocalThemeManager.current.currentTheme().value.colors.text.primary,
                focusedTextColor = LocalThemeManager.current.currentTheme().value.colors.text.primary,
                disabledContainerColor = LocalThemeManager.current.currentTheme().value.colors.background.primary,
            )
        )
    }
}

/**
 * Renders the To label and field, mirroring FromAmountSection but with a single error flag for
 * malformed input; a From-greater-than-To error is reported under the From field only. Keystrokes
 * go through validateToInput, and the IME Done action clears focus.
 */
@Composable
fun ToAmountSection(
    inputMaxAmount: MutableState<String>,
    toWidth: Dp,
    maxAmountError: MutableState<Boolean>,
) {
    val logger = LocalLogManager.current

    val focusManager = LocalFocusManager.current

    Column(
        modifier = Modifier
            .width(250.dp.takeIf { isTablet() && !isLandscape() } ?: toWidth)
            .padding(horizontal = 16.dp)
            .focusRequester(FocusRequester())
    ) {
        Text(
            text = "To",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp),
            color = if (maxAmountError.value) {
                LocalThemeManager.current.currentTheme().value.colors.text.error
            } else {
                LocalThemeManager.current.currentTheme().value.colors.text.primary
            },
            textAlign = TextAlign.Start,
            style = TextStyle(
                fontSize = 17.sp,
                fontWeight = FontWeight.Normal,
                fontStyle = FontStyle.Normal,
                lineHeight = 22.sp
            )
        )

        TextField(
            value = inputMaxAmount.value,
            onValueChange = {
                validateToInput(15, logger, "AccountFilterScreen", inputMaxAmount, it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("to textfield")
                .padding(vertical = 12.dp),
            textStyle = LocalTextStyle.current.copy(
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal
            ),
            placeholder = { Text("0.00") },
            prefix = { Text("$") },
            supportingText = {
                if (maxAmountError.value) {
                    // Unlike the From section, this error row has no semantics description, so
                    // only the icon's "error" description and the text are exposed.
                    Row {
                        Icon(
                            painter = painterResource(R.drawable.messaging_error),
                            contentDescription = "error",
                            modifier = Modifier.padding(top = 4.dp, end = 4.dp),
                            tint = MaterialTheme.colorScheme.error
                        )
                        Text(
                            text = "Valid characters are numbers and - .",
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            color = LocalThemeManager.current.currentTheme().value.colors.text.error,
                            textAlign = TextAlign.Start,
                            style = TextStyle(
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Normal,
                                fontStyle = FontStyle.Normal,
                                lineHeight = 16.sp
                            )
                        )
                    }
                }
            },
            isError = maxAmountError.value,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            visualTransformation = AmountVisualTransformation(false),
            keyboardActions = KeyboardActions(
                onDone = { hideKeyboardOnDone(focusManager) }
            ),
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = LocalThemeManager.current.currentTheme().value.colors.background.primary,
                unfocusedContainerColor = LocalThemeManager.current.currentTheme().value.colors.background.primary,
                unfocusedTextColor = LocalThemeManager.current.currentTheme().value.colors.text.primary,
                focusedTextColor = LocalThemeManager.current.currentTheme().value.colors.text.primary,
                disabledContainerColor = LocalThemeManager.current.currentTheme().value.colors.background.primary,
            )
        )
    }
}


/**
 * Sets all three error flags from the current field text and returns true only when none is set.
 * Empty text is never malformed and parses as 0.0, so two empty fields pass. The range check runs
 * only when both values are well-formed: From "20.00" and To "5.00" give 20.0 > 5.0, setting
 * fromAmountGreaterThanTo and returning false. A malformed value clears the range flag, so just
 * one message shows.
 */
fun validateAmounts(
    minAmountError: MutableState<Boolean>,
    maxAmountError: MutableState<Boolean>,
    inputMinAmount: MutableState<String>,
    inputMaxAmount: MutableState<String>,
    fromAmountGreaterThanTo: MutableState<Boolean>,
    numberRegex: Regex
): Boolean {
    // Parsed as (regex fails AND not empty). So an empty field is not flagged as an error, while
    // text the regex rejects is.
    minAmountError.value =
        !(numberRegex.matches(inputMinAmount.value)) && inputMinAmount.value.isNotEmpty()
    maxAmountError.value =
        !(numberRegex.matches(inputMaxAmount.value)) && inputMaxAmount.value.isNotEmpty()

    // Text the regex accepts always parses here; the 0.0 fallback covers empty fields, and
    // malformed ones whose result is ignored below.
    val minAmount = inputMinAmount.value.toDoubleOrNull() ?: 0.0
    val maxAmount = inputMaxAmount.value.toDoubleOrNull() ?: 0.0

    fromAmountGreaterThanTo.value =
        if (!minAmountError.value && !maxAmountError.value) {
            minAmount > maxAmount
        } else {
            false
        }

    val isValid = !minAmountError.value && !maxAmountError.value && !fromAmountGreaterThanTo.value
    return isValid
}

/**
 * Turns a value that is numerically zero but carries a minus into its unsigned form, e.g. "-0.00"
 * becomes "0.00" and "-0" becomes "0". Kotlin's == on Double? compares by IEEE rules, so -0.0
 * equals 0.0 here. drop(1) removes the first character, which for text accepted by
 * validateFromInput or validateToInput is the minus. Text that does not parse, like "-", is
 * returned unchanged.
 */
fun trimNegativeZero(amount: String) : String {
    return if (amount.contains("-") && amount.toDoubleOrNull() == 0.0) {
        amount.drop(1)
    } else {
        amount
    }
}

/**
 * Pushes the remembered display strings to the view model after the same padding and negative-zero
 * trimming. They hold whatever the latest formatAmountForDisplay calls produced, so they can carry
 * grouping commas: "1234.5" shown as "1,234.5" reaches setFromAmount as "1,234.50". Before any
 * formatting they are empty strings.
 */
fun applyAmountsToViewModel(cashAccountViewModel: CashAccountViewModel) {
    cashAccountViewModel.setFromAmount(trimNegativeZero(padDecimals(lastFromAmount)))
    cashAccountViewModel.setToAmount(trimNegativeZero(padDecimals(lastToAmount)))

}

/**
 * Rewrites both field states in place before validation, so the user sees the padded text and
 * validateAmounts checks it: "7." becomes "7.00", "-0" becomes "0", and "-0.5" stays as it is.
 */
fun normalizeAmountInputs(
    inputMinAmount: MutableState<String>,
    inputMaxAmount: MutableState<String>
) {
    inputMinAmount.value = trimNegativeZero(padDecimals(inputMinAmount.value))
    inputMaxAmount.value = trimNegativeZero(padDecimals(inputMaxAmount.value))
}


/**
 * Pads the fraction to two digits by measuring only the piece after the first dot: "12." gives
 * "12.00", "12.5" gives "12.50", and "12.50" or "12" come back unchanged. Longer fractions are
 * left alone, since the input checks already refuse a third decimal digit.
 */
fun padDecimals(amount: String) : String {
    if (!amount.contains(".")) {
        return amount
    } else {
        val decPart = amount.split(".").getOrNull(1)
        if (decPart.isNullOrEmpty()) {
            return "${amount}00"
        } else if (decPart.length == 1) {
            return "${amount}0"
        } else {
            return amount
        }
    }
}

/**
 * File-level, so one pair serves every instance of the screen: formatAmountForDisplay overwrites
 * them on each call and applyAmountsToViewModel reads them. They start empty and nothing here
 * resets them.
 */
private var lastFromAmount = ""
private var lastToAmount = ""

private fun moveFocusToNext(focusManager: FocusManager) {
    focusManager.moveFocus(FocusDirection.Next)
}

private fun hideKeyboardOnDone(focusManager: FocusManager) {
    focusManager.clearFocus()
}

/**
 * Checks each edit of the From field and stores the proposed text it in inputMinAmount only if
 * every check passes; otherwise the previous text stays and the keystroke appears to do nothing.
 * maxDigits limits the integer part, and from serves as both log tag and message prefix. Decimal
 * and minus violations are logged through logger, while an over-long integer part or a listed
 * forbidden character is dropped silently.
 */
private fun validateFromInput(
    maxDigits: Int,
    logger: LogManager,
    from: String,
    inputMinAmount: MutableState<String>,
    it: String,
) {
    val digitsToCheck = if (it.contains("-")) it.split(".").getOrNull(0)?.drop(1)?.length ?: 0
    else (it.split(".").getOrNull(0)?.length ?: 0)
    if (digitsToCheck <= maxDigits) {

        //check for digits after dec
        if (it.contains(".")) {
            // split yields at least two pieces because the text contains a dot, so index 1 exists;
            // "1.234" fails on length and "1.2.3" fails on the dot count.
            val isValidDecimal = (it.split(".")[1].length <= 2) && (it.count { char -> char == '.' } <= 1)
            if (!isValidDecimal) {
                val message = " $from Either more than 2 decimal places were added " +
                        "or multiple dots were added"
                logger.logError(from, message)
                return
            }
        }

        //check for minus signs and their position
        if (it.contains("-")) {
            // Trips on a second minus or on any minus past index 0: "--5" and "5-" are both
            // rejected, while "-5" passes.
            val isMoreThanTwoHyphensAndNotAtTheStart =
                it.count { char -> char == '-' } > 1
                        || it.indexOf("-") > 0
            if (isMoreThanTwoHyphensAndNotAtTheStart) {
                val message =
                    "$from Either more than 2 - " +
                            "were added or - was not at the beginning of the amount"
                logger.logError(from, message)
                return
            }
        }

        // A blacklist rather than a whitelist: spaces, commas, + * / = ( ) ; N and # are refused
        // without logging. Other characters, such as letters, still reach the state and are caught
        // later by the regex in validateAmounts.
        if (!it.contains(" ") && !it.contains(",") && !it.contains("+") &&
            !it.contains("*") && !it.contains("/") && !it.contains("=") && !it.contains("(") &&
            !it.contains(")") && !it.contains(";") && !it.contains("N") && !it.contains("#")
        ) {
            inputMinAmount.value = it
        }
    }
}

/**
 * Same checks as validateFromInput, applied to the To field and writing inputMaxAmount; a change
 * to either rule set needs the same change in the other.
 */
private fun validateToInput(
    maxDigits: Int,
    logger: LogManager,
    from: String,
    inputMaxAmount: MutableState<String>,
    it: String,
) {
    val digitsToCheck = if (it.contains("-")) it.split(".").getOrNull(0)?.drop(1)?.length ?: 0
    else (it.split(".").getOrNull(0)?.length ?: 0)
    if (digitsToCheck <= maxDigits) {

        //check for digits after dec
        if (it.contains(".")) {
            val isValidDecimal = (it.split(".")[1].length <= 2) && (it.count { char -> char == '.' } <= 1)
            if (!isValidDecimal) {
                val message = "$from  Either more than 2 decimal places were added " +
                        "or multiple dots were added"
                logger.logError(from, message)
                return
            }
        }

        //check for minus signs and their position
        if (it.contains("-")) {
            val isMoreThanTwoHyphensAndNotAtTheStart =
                it.count { char -> char == '-' } > 1
                        || it.indexOf("-") > 0
            if (isMoreThanTwoHyphensAndNotAtTheStart) {
                val message =
                    "$from  Either more than 2 - " +
                            "were added or - was not at the beginning of the amount"
                logger.logError(from, message)
                return
            }
        }

        if (!it.contains(" ") && !it.contains(",") && !it.contains("+") &&
            !it.contains("*") && !it.contains("/") && !it.contains("=") && !it.contains("(") &&
            !it.contains(")") && !it.contains(";") && !it.contains("N") && !it.contains("#")
        ) {
            inputMaxAmount.value = it
        }
    }
}

/**
 * Builds the display form of an amount and records it in lastFromAmount or lastToAmount according
 * to isFromAmountToBeFormatted. The integer part is grouped with US separators and the fraction is
 * appended as typed, so "1234567.5" shows as "1,234,567.5". Text whose integer part does not
 * parse, such as ".5" or "-.5", goes through addLeadingZero instead, while "-" and "" are returned
 * as they are.
 */
fun String.formatAmountForDisplay(isFromAmountToBeFormatted: Boolean) : String {
    // Only the first two dot-separated pieces are read; the input checks allow at most one dot.
    val number = this.split(".").getOrNull(0)?.toDoubleOrNull()
    val decPart = this.split(".").getOrNull(1)?.let { ".$it" } ?: ""
    var formatted = when {
        number == null -> {
            if (this.contains(".")) {
                addLeadingZero(this)
            } else {
                this
            }
        }
        else -> {
            // ICU NumberFormatter with Locale.US inserts commas every three digits. The value has
            // no fraction, because only the integer part was parsed. A dot is added back below
            // whenever the text had one, so a trailing dot stays visible: "12." displays as "12.".
            val formattedNumber = NumberFormatter.with()
                .locale(Locale.US)
                .format(number)
                .toString()
            if (this.contains(".")) {
                formattedNumber + decPart
            } else {
                formattedNumber
            }
        }
    }

    // remembered for the Apply action
    if (isFromAmountToBeFormatted) {
        // Written on every call, so each variable holds whichever formatting of its field ran
        // last; the flag is the only link between this call and the field it came from.
        lastFromAmount = formatted
    } else {
        lastToAmount = formatted
    }

    return formatted
}

/**
 * Supplies the missing zero before a leading dot: ".5" becomes "0.5", "-.25" becomes "-0.25" and
 * "-." becomes "-0.".
 */
fun addLeadingZero(amount: String) : String {
    val decPart = amount.split(".").getOrNull(1) ?: ""
    // The minus branch drops the first character to see whether anything stands before the dot, so
    // "-.5" counts as having an empty integer part and gets "-0." as its prefix.
    val value = if (amount.contains("-")) {
        if (amount.split(".").getOrNull(0)?.drop(1).isNullOrEmpty()) {
            "-0."
        } else {
            amount.split(".").getOrNull(0) ?: ""
        }
    } else {
        if (amount.split(".").getOrNull(0).isNullOrEmpty()){
            "0."
        } else {
            amount.split(".").getOrNull(0) ?: ""
        }
    }

    return value + decPart
}
