package com.raltevo.android.vhbuildertools.display

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalConfiguration

/** Whether the soft keyboard is up, as a state that changes when it opens or closes. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun keyboardVisibleState(): State<Boolean> = rememberUpdatedState(WindowInsets.isImeVisible)

/** Whether the window is of the expanded width class (840dp and wider). */
@Composable
fun isExpandedScreen(): Boolean = LocalConfiguration.current.screenWidthDp >= 840
