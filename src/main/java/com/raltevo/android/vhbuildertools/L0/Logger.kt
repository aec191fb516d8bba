package com.raltevo.android.vhbuildertools.L0

/** Compose UI's precondition failure under a shortened name: throws with the message. */
object Logger {
    fun log(message: String): Nothing = throw IllegalStateException(message)
}
