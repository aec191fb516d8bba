package com.raltevo.android.vhbuildertools.switchaccount

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.AuthenticationModel
import com.raltevo.android.vhbuildertools.navigation.AppBottomSheet
import com.raltevo.android.vhbuildertools.navigation.LocalActivityViewModelStoreOwner

/**
 * The sign-on screen's switch-account button: a sheet asks for confirmation; on OK the form asks
 * for another account's company and user ID.
 */
class SwitchAccountContent {
    @Composable
    fun Content(modifier: Modifier) {
        val model: AuthenticationModel = hiltViewModel(LocalActivityViewModelStoreOwner.current)
        var confirming by remember { mutableStateOf(false) }
        TextButton(
            onClick = { confirming = true },
            modifier = modifier.testTag("switch_user_button"),
            content = SwitchAccountSingletons.buttonContent,
        )
        if (confirming) {
            AppBottomSheet(onDismiss = { confirming = false }) { dismiss ->
                SwitchAccountConfirmationContent(
                    onLaunchSignOn = {
                        confirming = false
                        model.switchUser()
                    },
                    onDismiss = dismiss,
                )
            }
        }
    }
}
