/*
 * Lets a developer view, pick, add and remove test credentials held in the shared
 * TestCredsState.selectedCreds flow. The screen switches between a display row, which shows the
 * current selection and opens a dropdown of credentials from AuthDevConsoleModel, and an entry row
 * where typed text is parsed into new credentials. The isLoading flag picks which row is shown,
 * expanded controls the dropdown and text holds the typed input. Picking or parsing credentials
 * writes the shared flow, and the screen collects that flow to redraw the selection.
 */
package com.raltevo.android.vhbuildertools.devconsole

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.TestCredsState

@Composable
fun DevConsoleScreen() {
    val viewModel: AuthDevConsoleModel = hiltViewModel()
    var expanded by remember { mutableStateOf(false) }
    // Despite its name, isLoading only means the entry row is showing; the add button sets it and
    // the confirm button clears it.
    var isLoading by remember { mutableStateOf(false) }
    var text by remember { mutableStateOf("") }
    // collectAsState recomposes this screen whenever any code writes selectedCreds, including the
    // writes made below.
    val selectedCreds by TestCredsState.selectedCreds.collectAsState()
    val context = LocalContext.current

    Box {
        if (isLoading) {
            // Entry mode: type in new credentials and confirm them
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.weight(1f),
                    label = { Text("Credentials") }
                )
                // Entry mode is left before parsing, so it closes even when parsing fails; because
                // text is cleared only on success, the rejected input is still there the next time
                // add is pressed.
                IconButton(onClick = {
                    isLoading = false
                    val parsed =
                        viewModel.parseTestCreds(text, true)
                    if (parsed != null) {
                        text = ""
                        // Writing the shared flow is enough to update the underlined selection
                        // through the collectAsState above.
                        TestCredsState.selectedCreds.value = parsed
                    } else {
                        Toast.makeText(context, "Malformed credentials", Toast.LENGTH_SHORT)
                            .show()
                    }
                }) {
                    Icon(Icons.Default.Close, "done")
                }
            }
        } else {
            @Composable
            fun DropdownContent() {
                // The list is read from the view model each time this content is composed, so a
                // removed entry is absent the next time the menu is drawn.
                viewModel.getTestCreds().forEach { testCreds ->
                    DropdownMenuItem(onClick = {
                        expanded = false
                        TestCredsState.selectedCreds.value = testCreds
                    }) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(text = testCreds.toString(), modifier = Modifier.weight(1f))
                            // Only saved credentials can be removed
                            if (testCreds.persisted) {
                                // Removing an entry also closes the menu.
                                IconButton(onClick = {
                                    viewModel.removeCreds(testCreds)
                                    expanded = false
                                }) {
                                    Icon(Icons.Default.Close, "delete")
                                }
                            }
                        }
                    }
                }
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = selectedCreds.toString(),
                    modifier = Modifier.weight(1f).clickable { expanded = true },
                    style = TextStyle(textDecoration = TextDecoration.Underline)
                )
                Spacer(Modifier.width(10.dp))
                IconButton(onClick = {
                    isLoading = true
                }) {
                    Icon(Icons.Default.Add, "add credentials")
                }
            }
            // Tapping outside the menu calls onDismissRequest, which clears expanded so the menu
            // closes.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier.fillMaxWidth()
            ) {
                DropdownContent()
            }
        }
    }
}
