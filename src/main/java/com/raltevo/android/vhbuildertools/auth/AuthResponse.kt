package com.raltevo.android.vhbuildertools.auth

/** A sign-on answer: the PLD token (null when none came) and the Transmit key of the session. */
interface AuthResponse {
    fun pldToken(): String?

    fun transmitKey(): String
}
