/*
 * Holds one calendar icon composable and a lambda wrapping it, so callers can pass the same stored
 * function instance as slot content instead of creating a new lambda on each recomposition.
 */
package com.raltevo.android.vhbuildertools.inputs

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.gallazo.vanmo.corelibrary.R

internal object DateFieldSingletons {
    object CalendarIcon {
        @Composable
        fun render() {
                Icon(
                    painter = painterResource(R.drawable.calendar),
                    contentDescription = "Date Picker Calendar"
                )
        }
    }

    val calendarIconLambda: @Composable () -> Unit = { CalendarIcon.render() }
}
