package com.raltevo.android.vhbuildertools.designsystem

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The space above a screen's first content. */
@Composable
fun TopSpacer() = Spacer(Modifier.height(16.dp))
