package com.raltevo.android.vhbuildertools.backhandler

import androidx.activity.BackEventCompat
import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.Flow
import java.util.UUID

/**
 * Passes enabled and onBack unchanged to androidx.activity.compose's PredictiveBackHandler; onBack is
 * a suspend function that receives a Flow of BackEventCompat.
 */
@Composable
fun PredictiveBackHandler(
    enabled: Boolean = true,
    onBack: suspend (Flow<BackEventCompat>) -> Unit,
) = androidx.activity.compose.PredictiveBackHandler(enabled, onBack)

/**
 * Returns a new random UUID as its 36-character string form on every call.
 */
internal fun randomUuid(): String = UUID.randomUUID().toString()
