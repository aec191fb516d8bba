/*
 * Holds two composable lambdas that render the same numbers-only hint; as object properties, each
 * is created once and reused on every access.
 */
package com.raltevo.android.vhbuildertools.phonenumber

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object PhoneNumberInputFieldsSingletons {
    val numbersOnlyHint1: @Composable () -> Unit = { Text(text = "Enter only numbers and # or * (Ex. #123)") }
    val numbersOnlyHint2: @Composable () -> Unit = { Text(text = "Enter only numbers and # or * (Ex. #123)") }
}
