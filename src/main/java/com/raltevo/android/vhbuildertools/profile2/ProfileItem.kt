/*
 * Holds one profile entry's title, subtitle, navigation target and tag strings.
 */
package com.raltevo.android.vhbuildertools.profile2

data class ProfileItem(
    val title: String,
    val subTitle: String,
    val navDef: NavDef,
    val titleTag: String,
    val descTag: String,
    val chev: String
)
