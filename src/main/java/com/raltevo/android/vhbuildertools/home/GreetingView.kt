/*
 * Shows the time-of-day greeting from GreetingViewModel as large bold text, in the current theme's
 * primary text colour, tagged so tests can find it.
 */
package com.raltevo.android.vhbuildertools.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.raltevo.android.vhbuildertools.theme.LocalThemeManager
import com.raltevo.android.vhbuildertools.theme.getColors

@Composable
fun GreetingView() {
    val viewModel = hiltViewModel<GreetingViewModel>()
    // The greeting is computed once while this stays in composition, so a change in the hour or
    // the session does not update the text on screen.
    val greeting = remember { viewModel.getGreeting() }
    Text(
        text = greeting,
        modifier = Modifier
            .testTag(usernameTag),
        color = LocalThemeManager.current.getThemeState().value.getColors().text.primary,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 34.sp
    )
}

private val usernameTag = "home_greeting_username"
