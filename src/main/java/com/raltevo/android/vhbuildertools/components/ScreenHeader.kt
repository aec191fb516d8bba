package com.raltevo.android.vhbuildertools.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The top of a screen's content under its app bar: the gap before the first element. */
@Composable
fun ScreenHeader() = Spacer(Modifier.height(16.dp))
