package com.raltevo.android.vhbuildertools.auth

/** The sign-on footer's test tags; every tag starts with "Footer_". */
object FooterTestTags {
    private const val prefix = "Footer"
    val versionText = "${prefix}_VersionText"
    val rightsReservedText = "${prefix}_RightsReservedText"
    val privacyLink = "${prefix}_PrivacyLink"
    val cookieConsentLink = "${prefix}_CookieConsentLink"
    val dataCollectionLink = "${prefix}_DataCollectionLink"
    val termsOfUse = "${prefix}_TermsOfUse"
}
