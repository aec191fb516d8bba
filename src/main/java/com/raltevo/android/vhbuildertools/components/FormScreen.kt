package com.raltevo.android.vhbuildertools.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.navigation.ScreenTemplates

/** The L2 form screen as the Expense Manager landing calls it: its back arrow calls onBack. */
@Composable
fun formScreen(title: String, onBack: () -> Unit, content: @Composable (PaddingValues) -> Unit) =
    ScreenTemplates.formScreen(title = title, onClose = onBack, content = content)
