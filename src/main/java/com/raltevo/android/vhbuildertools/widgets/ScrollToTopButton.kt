package com.raltevo.android.vhbuildertools.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager

/** A round button at the bottom end of the screen that takes a long list back to its top. */
@Composable
fun ScrollToTopButton(onClick: () -> Unit, testTag: String) {
    val colors = LocalThemeManager.current.getThemeState().value.colors
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.BottomEnd) {
        FloatingActionButton(
            onClick = onClick,
            modifier = Modifier.testTag("${testTag}_scrolltotop"),
            containerColor = colors.background.primary,
            contentColor = colors.text.primary,
        ) {
            Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Scroll to top")
        }
    }
}
