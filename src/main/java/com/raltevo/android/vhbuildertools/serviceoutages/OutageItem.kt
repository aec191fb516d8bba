package com.raltevo.android.vhbuildertools.serviceoutages

import com.gallazo.authentication.serviceOutages.Outage

/** One entitled service that reports an outage: the service's name and its outage. */
data class OutageItem(val name: String, val outage: Outage)
