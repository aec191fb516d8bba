package com.raltevo.android.vhbuildertools.inputs

import com.raltevo.android.vhbuildertools.U0.painterResource
import com.raltevo.android.vhbuildertools.Z.Icon
import com.raltevo.android.vhbuildertools.d0.Composable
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

    /**
     * Held once in the object, so every caller passes the same lambda instance instead of a new
     * one per call.
     */
    val calendarIconLambda: @Composable () -> Unit = { CalendarIcon.render() }
}
