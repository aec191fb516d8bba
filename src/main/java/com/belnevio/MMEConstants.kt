package com.belnevio

object MMEConstants {
    /** The disclosures a user answers; a denied one drops the snapshots that need it. */
    enum class DISCLOSURES { LOCATION, INSTALLED_APPS, PHONE_STATE }
}
