package com.raltevo.android.vhbuildertools.backhandler

import androidx.compose.runtime.Composable
import com.raltevo.android.vhbuildertools.activity.BackEvent
import com.raltevo.android.vhbuildertools.activitycompose.BackHandlerImpl
import com.raltevo.android.vhbuildertools.flow.Flow
import java.util.UUID

/**
 * Passes enabled and onBack unchanged to BackHandlerImpl.handle; onBack is a suspend function that
 * receives a Flow of BackEvent.
 */
@Composable
fun PredictiveBackHandler(
    enabled: Boolean = true,
    onBack: suspend (Flow<BackEvent>) -> Unit,
) = BackHandlerImpl.handle(enabled, onBack)

/**
 * Returns a new random UUID as its 36-character string form on every call.
 */
internal fun randomUuid(): String = UUID.randomUUID().toString()
