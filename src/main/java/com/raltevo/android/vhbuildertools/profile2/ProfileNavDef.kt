package com.raltevo.android.vhbuildertools.profile2

/** Where a profile list item leads; the landing hands it to ProfileSettingsViewModel.navigate. */
enum class ProfileNavDef { ProfileDetails, ContactInformation, AppSettings, Support, EditEmail, EditPhone }

/** The same target under the names the item and the landing's click use. */
typealias NavDef = ProfileNavDef
typealias ProfileInteraction = ProfileNavDef
