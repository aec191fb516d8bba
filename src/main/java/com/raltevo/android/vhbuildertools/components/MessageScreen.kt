package com.raltevo.android.vhbuildertools.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.gallazo.vanmo.corelibrary.R
import com.raltevo.android.vhbuildertools.navigation.PrimaryButton
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

/** A full-screen message: closed by the close button (onClose) or by Continue (onContinue). */
@Composable
fun MessageScreen(onClose: () -> Unit, onContinue: () -> Unit, message: String) {
    val colors = LocalThemeManager.current.themeState().value.colors
    Column(Modifier.fillMaxSize().background(colors.background.primary).padding(16.dp)) {
        IconButton(onClick = onClose, modifier = Modifier.testTag("Close")) {
            Icon(painterResource(R.drawable.close_x), "Close")
        }
        Text(message, Modifier.padding(top = 24.dp).testTag("Message"), color = colors.text.primary, fontSize = 17.sp)
        Spacer(Modifier.weight(1f))
        PrimaryButton("Continue", "Continue", modifier = Modifier.fillMaxWidth(), onClick = onContinue)
    }
}
