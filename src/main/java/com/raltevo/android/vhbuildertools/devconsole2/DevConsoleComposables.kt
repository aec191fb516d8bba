/*
 * Holds fixed composable content lambdas for the developer console: two text labels for theme
 * choices and the "Console" label that the console button shows as its content.
 */
package com.raltevo.android.vhbuildertools.devconsole2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object DevConsoleComposables {
    /**
     * The RowScope receiver means these can only fill a Row-based content slot, such as a button's
     * content.
     */
    val vantageThemeLambda: @Composable RowScope.() -> Unit =  {
        Text(text = "Vantage Theme")
    }
    val ceomThemeLambda : @Composable RowScope.() -> Unit = {
        Text(text = "CEOM Theme")
    }

    private val consoleLambda: @Composable () -> Unit = {
        Text(text = "Console", modifier = Modifier.padding(5.dp))
    }

    fun getConsoleLambda(): @Composable () -> Unit {
        return consoleLambda
    }
}
