package com.raltevo.android.vhbuildertools.U0

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

// androidx.compose.ui.res under shortened names: thin forwarders.

@Composable
fun painterResource(id: Int): Painter = androidx.compose.ui.res.painterResource(id)

@Composable
fun stringResource(id: Int): String = androidx.compose.ui.res.stringResource(id)

/** StringResources */
object h {
    /** stringResource(id) */
    @Composable
    fun b(id: Int): String = androidx.compose.ui.res.stringResource(id)

    /** stringResource(id, formatArgs) */
    @Composable
    fun c(id: Int, vararg formatArgs: Any): String = androidx.compose.ui.res.stringResource(id, *formatArgs)
}
