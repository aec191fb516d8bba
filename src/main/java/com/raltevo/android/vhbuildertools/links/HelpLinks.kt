package com.raltevo.android.vhbuildertools.links

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.auth.AuthenticationModel
import com.raltevo.android.vhbuildertools.navigation.LinkText
import com.raltevo.android.vhbuildertools.navigation.LocalActivityViewModelStoreOwner

/** The sign-on screen's help link: unlocking the account opens the portal's page in the sign-on web view. */
@Composable
fun HelpLinks(modifier: Modifier = Modifier) {
    val model: AuthenticationModel = hiltViewModel(LocalActivityViewModelStoreOwner.current)
    LinkText("Unlock account", "unlock_account", FontWeight.Bold, modifier, onClick = { model.unlockAccount() })
}
