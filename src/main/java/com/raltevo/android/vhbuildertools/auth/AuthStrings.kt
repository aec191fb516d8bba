package com.raltevo.android.vhbuildertools.auth

/** Texts the sign-on screens share. */
object AuthStrings {
    /** The second line of the sign-on button of the signed-off screen. */
    fun subtitle(): String = "to Vantage"
}
