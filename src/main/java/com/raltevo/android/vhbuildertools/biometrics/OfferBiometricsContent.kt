package com.raltevo.android.vhbuildertools.biometrics

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.raltevo.android.vhbuildertools.auth.AuthScreen
import com.raltevo.android.vhbuildertools.auth.AuthTags
import com.raltevo.android.vhbuildertools.components.primaryButton
import com.raltevo.android.vhbuildertools.components.secondaryButton
import com.raltevo.android.vhbuildertools.navigation.HeadingText
import com.raltevo.android.vhbuildertools.navigation.StandardHeader

/**
 * The offer to sign on with biometrics: enable them (onEnable), decide later (onLater) or close the
 * offer (onSkip). isFirstTimeUser chooses the first-offer text over the reminder's.
 */
@Composable
fun OfferBiometricsContent(
    isFirstTimeUser: Boolean,
    onEnable: () -> Unit,
    onSkip: () -> Unit,
    onLater: () -> Unit,
) {
    AuthScreen(remember { mutableStateOf(false) }) {
        Column(
            modifier = Modifier.padding(it).padding(16.dp).adaptiveScreenWidth().fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
        ) {
            StandardHeader(title = "", contentDescription = AuthTags.closeButton, onClose = onSkip)
            Spacer(Modifier.height(22.dp))
            HeadingText(if (isFirstTimeUser) "Sign on with biometrics" else "Biometrics are not set up yet")
            Spacer(Modifier.height(24.dp))
            Text(
                text = if (isFirstTimeUser) {
                    "Use your fingerprint or face to sign on faster. You can change this later in your settings."
                } else {
                    "Set up biometrics now to sign on with your fingerprint or face next time."
                },
                fontSize = 17.sp,
            )
            Spacer(Modifier.weight(1f))
            val buttonModifier = Modifier.adaptiveButtonWidth().fillMaxWidth()
            primaryButton(text = "Enable biometrics", testTag = AuthTags.enableBiometricsButton, modifier = buttonModifier, onClick = onEnable)
            Spacer(Modifier.height(16.dp))
            secondaryButton(text = "Remind me later", testTag = AuthTags.laterButton, modifier = buttonModifier, onClick = onLater)
            Spacer(Modifier.height(24.dp))
        }
    }
}
