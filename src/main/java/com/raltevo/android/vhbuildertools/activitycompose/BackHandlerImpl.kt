package com.raltevo.android.vhbuildertools.activitycompose

import androidx.activity.BackEventCompat
import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.Flow

/** androidx.activity.compose's PredictiveBackHandler under another name. */
object BackHandlerImpl {
    @Composable
    fun handle(enabled: Boolean = true, onBack: suspend (Flow<BackEventCompat>) -> Unit) =
        androidx.activity.compose.PredictiveBackHandler(enabled, onBack)
}
