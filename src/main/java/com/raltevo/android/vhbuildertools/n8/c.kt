package com.raltevo.android.vhbuildertools.n8

import com.raltevo.android.vhbuildertools.session.SessionController
import com.raltevo.android.vhbuildertools.session.SessionControllerProvider

/** SessionControllerProvider under its short name: a() = the default controller. */
object c {
    @JvmStatic fun a(): SessionController = SessionControllerProvider.getDefaultInstance()
}
