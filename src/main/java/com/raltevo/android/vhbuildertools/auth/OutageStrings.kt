package com.raltevo.android.vhbuildertools.auth

/** Test tags of the outage sheet's cards; each is followed by the card's number, from 1. */
object OutageStrings {
    const val iconTag = "Home_outages_icon_"
    const val titleTag = "Home_outages_title_"
    const val dateTag = "Home_outages_date_"
    const val timeTag = "Home_outages_time_"
    const val messageTag = "Home_outages_message_"
}
