/*
 * Connects discretionary fields to Compose form state and back. The composable extension pairs
 * each field with saveable text state, and the form edits that state. The plain extension reads
 * the edited text, normalises amount and date fields, and returns updated field copies in the
 * map's iteration order.
 */
package com.raltevo.android.vhbuildertools.deposit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.text.AnnotatedString
import com.raltevo.android.vhbuildertools.deposit.DiscretionaryData.FieldType
import com.raltevo.android.vhbuildertools.inputs.DatePatternTransformation
import com.raltevo.android.vhbuildertools.inputs.DecimalVisualTransformation
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Must run inside composition; rememberSaveable has no keys, so each state keeps its first value,
 * and a later change to a field's value does not reset it.
 */
@Composable
fun Map<String, DiscretionaryData>.toDiscretionaryDataStateMap(): Map<String, Pair<DiscretionaryData, MutableState<String>>> =
    mapValues { entry ->
        entry.value to rememberSaveable { mutableStateOf(entry.value.value) }
    }

/**
 * Reads the current state text, not DiscretionaryData.value; the keys are dropped.
 */
fun Map<String, Pair<DiscretionaryData, MutableState<String>>>.toDiscretionaryDataList(): List<DiscretionaryData> =
    buildList(size) {
        this@toDiscretionaryDataList.forEach {
            val value = when (it.value.first.type) {
                FieldType.AMOUNT -> {
                    // Drops every non-digit, so "12.34" becomes "1234" before formatting.
                    val rawValue = it.value.second.value.filter { char -> char.isDigit() }
                    // Empty input or all zeros, such as "$0.00" becoming "000", gives an empty
                    // value instead of a formatted zero amount.
                    if (rawValue.isNotBlank() && rawValue.any { element -> element != '0' }) {
                        DecimalVisualTransformation.AmountFormatter.format(rawValue)
                    } else ""
                }

                FieldType.DATE -> {
                    // Keeps only digits, so separators typed by the user are rebuilt by the
                    // transformation below.
                    val rawValue: String = it.value.second.value.filter { char -> char.isDigit() }
                    if (rawValue.isNotBlank()) {
                        // Uses the visual transformation's output text as the stored value, with
                        // an MM/dd/yyyy pattern in UTC.
                        DatePatternTransformation(
                            SimpleDateFormat(
                                "MM/dd/yyyy",
                                Locale.getDefault()
                            ).apply { timeZone = TimeZone.getTimeZone("UTC") }).filter(
                            AnnotatedString(
                                rawValue
                            )
                        ).text.text
                    } else {
                        ""
                    }
                }

                else -> it.value.second.value
            }
            // copy keeps id, type, name and the other fields and replaces only value; other field
            // types pass the state text through unchanged.
            add(it.value.first.copy(value = value))
        }
    }
