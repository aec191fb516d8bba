package com.raltevo.android.vhbuildertools.auth

/**
 * The sign-on screen's name and test tags; every tag starts with screenName, for example
 * "SignOn_Password".
 */
object SignInTestTags {
    val screenName = "SignOn"
    val companyId = "${screenName}_CompanyId"
    val userId = "${screenName}_UserId"
    val password = "${screenName}_Password"
    val signOnButton = "${screenName}_SignOnButton"
    val signOnWithPasswordButton = "${screenName}_SignOnWithPasswordButton"
    val switchUserSignOnButton = "${screenName}_SwitchUserSignOnButton"
    val cancelButton = "${screenName}_CancelButton"
    val biometricsButton = "${screenName}_BiometricsButton"
    val biometricsCheckbox = "${screenName}_BiometricsCheckbox"
    val mobileTokenCheckbox = "${screenName}_MobileTokenCheckbox"
    val forgotPassword = "${screenName}_ForgotPassword"
    val vantageLogo = "${screenName}_VantageLogo"
}
