package com.raltevo.android.vhbuildertools.serviceoutages

import androidx.compose.runtime.Composable

/** One entitled service that reports an outage: the service's name and its outage. */
data class OutageItem(val title: String, val outage: com.gallazo.authentication.serviceOutages.Outage) {
    /** The service and its outage window, as the outage log lists it. */
    val debugString: String
        get() = "$title: ${outage.type} ${outage.eventStartDate} ${outage.eventStartTime} - " +
            "${outage.eventEndDate} ${outage.eventEndTime} ${outage.prefTimeZone}"
}

/** The outage list's entry under the name the Home outage view model reads it by. */
typealias Outage = OutageItem

/** The outage sheet's content: the list of outages. */
@Composable
fun OutageBottomSheet() = ServiceOutagesContent()
