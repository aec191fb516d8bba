/*
 * Declares one asynchronous operation: reporting an authentication status, with a Future for the
 * resulting MfaStatus and an AuthenticatorCallback passed alongside.
 */
package com.rsa.mfasecuridlib.authenticator.report;

import com.rsa.mfasecuridlib.callback.AuthenticatorCallback;
import com.rsa.mfasecuridlib.model.MfaStatus;
import com.rsa.mfasecuridlib.model.report.MfaAuthReportStatus;

import java.util.concurrent.Future;

public interface AuthenticatorReporting {

    Future<MfaStatus> reportStatus(final MfaAuthReportStatus authReportStatus, AuthenticatorCallback callback);

}
