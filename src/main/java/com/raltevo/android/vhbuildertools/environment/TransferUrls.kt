package com.raltevo.android.vhbuildertools.environment

import com.raltevo.android.vhbuildertools.session.SessionControllerProvider

/** Transfers service configurations for production, profix, uat and sit environments */
object TransferUrls : ServiceUrls {
    override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
        Environment.PROD -> "https://transfers.corp.example"
        Environment.PROFIX -> "https://transfersfix.corp.example"
        Environment.UAT -> "https://transfersuat.corp.example"
        Environment.SIT -> "https://transferssit.corp.example"
        else -> resolveUrlExact()
    }
}
