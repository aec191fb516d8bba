package com.raltevo.android.vhbuildertools.errors

/** Which kind of failure a full-screen error reports; the screen is tracked under its name. */
enum class ErrorScreenType {
    Generic;

    companion object {
        fun generic(): ErrorScreenType = Generic
    }
}
