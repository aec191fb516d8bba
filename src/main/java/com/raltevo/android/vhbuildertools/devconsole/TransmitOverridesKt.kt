/*
 * Dev-console control that picks how many calls MockContentInterceptor should answer with its
 * canned error body, writing the choice straight into the interceptor's shared counter.
 */
package com.raltevo.android.vhbuildertools.devconsole

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.raltevo.android.vhbuildertools.navigation.tertiaryButton
import androidx.compose.ui.Modifier

@Composable
internal fun TransmitOverrides(modifier: Modifier = Modifier) {
    // Runs once on first composition and clears any leftover count, so the shared counter matches
    // the label's starting value of 0.
    LaunchedEffect(key1 = true) {
        MockContentInterceptor.bindFailureCount = 0
    }

    var menuExpanded by remember { mutableStateOf(false) }
    // Used only for the button text; the interceptor's counter is never read back, so the label
    // keeps the picked value after mocked calls use it up.
    var failureCount by remember { mutableStateOf(0) }

    Box {
        tertiaryButton(
            buttonText = "Number of times that bind should fail: $failureCount",
            "",
            modifier = Modifier,
            onClick = { menuExpanded = true }
        )
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false }
        ) {
            // Offers 0, 1 and 2, taken from the zero-based repeat index.
            repeat(3) {
                DropdownMenuItem(
                    text = {
                        Text("$it")
                    },
                    onClick = {
                        menuExpanded = false
                        failureCount = it
                        MockContentInterceptor.bindFailureCount = it
                    }
                )
            }
        }
    }
}
