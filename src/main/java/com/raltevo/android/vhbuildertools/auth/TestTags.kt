package com.raltevo.android.vhbuildertools.auth

/** Test tags of the biometrics enrolment screen and its cancel dialog. */
object TestTags {
    const val closeButton = "BiometricsEnrollment_Close"
    const val infoIcon = "BiometricsEnrollment_Info"
    const val enableButton = "BiometricsEnrollment_Enable"
    const val faqLink = "BiometricsEnrollment_FAQ"
    const val yesButton = "BiometricsEnrollment_CancelYes"
    const val noButton = "BiometricsEnrollment_CancelNo"
}
