/*
 * Names the MNO login and enrolment flows, and toString yields each flow's string, e.g.
 * BiometricsLoginFlow gives "DEVICEBIOMETRICSLOGIN".
 */
package com.raltevo.android.vhbuildertools.mno

enum class ProveMnoFlow(private val flowName: String, private val intValue: Int) {
    PasswordLoginFlow("PASSWORDLOGIN",0),
    BiometricsLoginFlow("DEVICEBIOMETRICSLOGIN",1),
    SoftTokenEnrolmentFlow("SOFTTOKENENROLLMENT",2),
    BiometricsEnrollmentFlow("DEVICEBIOMETRICSENROLLMENT",3);
    override fun toString(): String {
        return flowName
    }
}
