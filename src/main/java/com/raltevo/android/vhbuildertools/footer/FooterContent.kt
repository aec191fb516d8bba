package com.raltevo.android.vhbuildertools.footer

/** The footer widget under the name the sign-on screen shows it by. */
typealias FooterContent = FooterWidget
