package com.raltevo.android.vhbuildertools.switchaccount

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.AuthenticationModel
import com.raltevo.android.vhbuildertools.navigation.LocalActivityViewModelStoreOwner

/** The sign-on screen's switch-account button: the form then asks for another account's company and user ID. */
class SwitchAccountContent {
    @Composable
    fun Content(modifier: Modifier) {
        val model: AuthenticationModel = hiltViewModel(LocalActivityViewModelStoreOwner.current)
        TextButton(
            onClick = { model.switchUser() },
            modifier = modifier.testTag("switch_user_button"),
            content = SwitchAccountSingletons.buttonContent,
        )
    }
}
