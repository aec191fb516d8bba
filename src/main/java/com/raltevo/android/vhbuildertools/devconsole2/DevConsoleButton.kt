package com.raltevo.android.vhbuildertools.devconsole2

import android.content.SharedPreferences
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow

private const val showConsoleButtonKey = "ShouldShowConsoleButton"
fun getShowConsoleButtonKey() : String{
    return showConsoleButtonKey
}

/**
 * devConsoleButton
 *
 * Button added to any page in the app to open the developer console, if need be.
 */
@Composable
fun DevConsoleButton(){
    val viewModel: DevConsoleViewModel = hiltViewModel()
    val shouldShowConsoleButton by viewModel.consoleButtonEnabled.collectAsState()

    if (shouldShowConsoleButton){
        FloatingActionButton(
            onClick = viewModel::onConsoleButtonClick,
            containerColor = LocalThemeManager.current.themeAsState().value.colors.componentColors.buttonColors.containerColor,
            contentColor = LocalThemeManager.current.themeAsState().value.colors.componentColors.buttonColors.contentColor,
            content =  DevConsoleComposables.getConsoleLambda()
        )
    }
}

/**
 * Use this extension to listen to when a boolean value changes in SharedPreferences. Use to make changes to the view to show, hide, enable, disable, etc.
 * NOTE: boolKey is the value key you set in the shared preferences
 */
fun SharedPreferences.observeBooleanPreference(boolKey: String, defaultValue: Boolean): Flow<Boolean> =
    callbackFlow {
        // The listener callback cannot suspend, so it uses trySend. The unlimited buffer keeps
        // sends from being dropped.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key: String? ->
            // Check if the chosen preference was updated and emit if available
            if (boolKey == key) {
                trySend(getBoolean(key, false))
            }
        }
        // The listener is registered before the initial read, so a change between reading and
        // registering is not missed.
        registerOnSharedPreferenceChangeListener(listener)

        // When the key is absent nothing is emitted, and collectors keep their own initial value
        // instead of defaultValue.
        if (contains(boolKey)) { // Check if the key exists
            send(getBoolean(boolKey, defaultValue)) // Perform the initial send
        }

        // The flow stays open until the collector cancels, then the listener is unregistered so it
        // does not outlive collection.
        awaitClose { unregisterOnSharedPreferenceChangeListener(listener) }
    }.buffer(Channel.UNLIMITED)
