package com.raltevo.android.vhbuildertools.environment

import com.raltevo.android.vhbuildertools.session.SessionControllerProvider

/**
 * Sealed interface modeling the available service "modules" with their respectively needed base
 * urls to function.
 *
 * @remarks
 *    Each grouping has its own base url and resolves it for the current environment.
 */
sealed interface ServiceUrls {

    // Only the TEST environment falls back to the configured base url; any other environment fails.
    fun resolveUrlExact(): String {
        // Reached from each object's else branch, so UNDEFINED always throws here, as does SIT for
        // WifpUrls.
        if (SessionControllerProvider.getDefaultInstance().environment != Environment.TEST) {
            throw IllegalStateException("No BaseUrl defined for environment ${SessionControllerProvider.getDefaultInstance().environment}")
        }
        // The TEST value comes from the file-private holder, not from any branch above.
        return getBaseUrl()
    }

    /** The resolved base URL, as toString() gives it. */
    val baseUrl: String get() = toString()

    /** The portal under the name most of its callers use. */
    object PortalUrls : ServiceUrls {
        val PortalUrls2: ServiceUrls get() = ServiceUrls.PortalUrls2
        override fun toString(): String = ServiceUrls.PortalUrls2.toString()
    }

    /** Other names callers use for the same services. */
    companion object {
        val Portal: ServiceUrls get() = PortalUrls2
        val Bioenroll: ServiceUrls get() = PortalUrls2
        val SecureValidation: ServiceUrls get() = CeosvUrls
        fun getDepositUrls(): ServiceUrls = DepositUrls
    }

    /** Docx configurations for production, profix, uat and sit environments */
    object DocxUrls : ServiceUrls {
        /**
         * The environment is read again on every toString() call and nothing is cached, so the URL
         * follows later environment switches. Callers must not treat the result as a constant.
         */
        override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
            Environment.UAT -> "https://docxuat.corp.example"
            Environment.SIT -> "https://docxsit.corp.example"
            Environment.PROFIX -> "https://docxfix.corp.example"
            Environment.PROD -> "https://docx.corp.example"
            else -> resolveUrlExact()
        }
    }

    /** Events service configurations for production, profix, uat and sit environments */
    object EventsUrls : ServiceUrls {
        override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
            Environment.UAT -> "https://eventsservice-uat.corp.example"
            Environment.SIT -> "https://eventsservice-sit.corp.example"
            Environment.PROFIX -> "https://eventsservice-pfix.corp.example"
            Environment.PROD -> "https://eventsservice.corp.example"
            else -> resolveUrlExact()
        }
    }

    /** Office portal configurations for production, profix, uat and sit environments */
    object PortalUrls2 : ServiceUrls {
        /**
         * Uses the same host per environment as OfficeUrls and CiamAuthUrls; only the path after
         * the host differs.
         */
        override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
            Environment.PROD -> "https://office.corp.example/portal"
            Environment.PROFIX -> "https://officefix.corp.example/portal"
            Environment.UAT -> "https://officeuat.corp.example/portal"
            Environment.SIT -> "https://officesit.corp.example/portal"
            else -> resolveUrlExact()
        }
    }

    /** Item configurations for production, profix, uat and sit environments */
    object ItemUrls : ServiceUrls {
        override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
            Environment.PROD -> "https://item.corp.example"
            Environment.PROFIX -> "https://itemfix.corp.example"
            Environment.UAT -> "https://itemuat.corp.example"
            Environment.SIT -> "https://itemsit.corp.example"
            else -> resolveUrlExact()
        }
    }

    /** Ceosv configurations for production, profix, uat and sit environments */
    object CeosvUrls : ServiceUrls {
        override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
            // The base already ends in a service path with no trailing slash, so relative paths go
            // after it.
            Environment.PROD -> "https://sv.corp.example/svservice/svrest"
            Environment.PROFIX -> "https://svfix.corp.example/svservice/svrest"
            Environment.UAT -> "https://svuat.corp.example/svservice/svrest"
            Environment.SIT -> "https://svsit.corp.example/svservice/svrest"
            else -> resolveUrlExact()
        }
    }

    /** Platform configuration for production, profix, uat and sit environments */
    object PlatformUrls : ServiceUrls {
        override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
            Environment.UAT -> "https://platformuat.corp.example"
            Environment.SIT -> "https://platformsit.corp.example"
            Environment.PROFIX -> "https://platformfix.corp.example"
            Environment.PROD -> "https://platform.corp.example"
            else -> resolveUrlExact()
        }
    }

    /** Ciam Auth configurations for production, profix, uat and sit environments */
    object CiamAuthUrls : ServiceUrls {
        override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
            Environment.PROD -> "https://office.corp.example/ciamauthsvc/ciam/auth/v1"
            Environment.PROFIX -> "https://officefix.corp.example/ciamauthsvc/ciam/auth/v1"
            Environment.UAT -> "https://officeuat.corp.example/ciamauthsvc/ciam/auth/v1"
            Environment.SIT -> "https://officesit.corp.example/ciamauthsvc/ciam/auth/v1"
            else -> resolveUrlExact()
        }
    }

    /** Deposit configurations for production, profix, uat and sit environments */
    object DepositUrls : ServiceUrls {
        override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
            Environment.PROD -> "https://deposit.corp.example/ddepositnx"
            Environment.PROFIX -> "https://depositfix.corp.example/ddepositnx"
            Environment.UAT -> "https://deposituat.corp.example/ddepositnx"
            Environment.SIT -> "https://depositsit.corp.example/ddepositnx"
            else -> resolveUrlExact()
        }
    }

    /** WIFP Collector Service configurations for production, profix and uat environments */
    object WifpUrls : ServiceUrls {
        /**
         * SIT has no branch and throws via resolveUrlExact(); PROFIX and UAT resolve to the same
         * host.
         */
        override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
            // Ends with a trailing slash, unlike most other bases here, so appending a path that
            // starts with a slash gives a double slash.
            Environment.PROD -> "https://wifp.corp.example/collector/v2/mobile/message/"
            Environment.PROFIX, Environment.UAT -> "https://wifpuat.corp.example/collector/v2/mobile/message/"
            else -> resolveUrlExact()
        }
    }

    /** Office configurations for production, profix, uat and sit environments */
    object OfficeUrls : ServiceUrls {
        override fun toString(): String = when (SessionControllerProvider.getDefaultInstance().environment) {
            // Also ends with a slash, while PortalUrls2 and CiamAuthUrls on the same hosts do not.
            Environment.PROD -> "https://office.corp.example/"
            Environment.PROFIX -> "https://officefix.corp.example/"
            Environment.UAT -> "https://officeuat.corp.example/"
            Environment.SIT -> "https://officesit.corp.example/"
            else -> resolveUrlExact()
        }
    }

    /**
     * Ignores the environment and never calls resolveUrlExact(), so unlike the others it cannot
     * throw.
     */
    object EmptyUrls : ServiceUrls {
        override fun toString(): String = ""
    }
}
