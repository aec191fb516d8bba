/*
 * Receives the outcome of a device enrollment request and writes it back into the DeviceEnrollment
 * handler. Errors and failures both delete the server through the handler and then record the
 * error code. A success records the response's code and keeps the whole response in
 * serverResponse.
 */
package com.rsa.mfasecuridlib.internal;

public class EnrollCallback implements ResultCallback<AuthInfoResponse> {
    public final DeviceEnrollment handler;

    public EnrollCallback(DeviceEnrollment deviceEnrollment) {
        this.handler = deviceEnrollment;
    }

    @Override // com.rsa.mfasecuridlib.internal.ResultCallback
    public void onError(int i) {
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.h3", "error to enroll device: " + i);
        // On a transport-level error only the integer code is available; the server is deleted
        // before that code is stored.
        this.handler.deleteServer();
        this.handler.errorCode = i;
    }

    @Override // com.rsa.mfasecuridlib.internal.ResultCallback
    public void onFailure(AuthInfoResponse authInfoResponse) {
        AuthInfoResponse authInfoResponse2 = authInfoResponse;
        StringBuilder newStringBuilder = StringBuilderFactory.newStringBuilder("failed to enroll device : ");
        newStringBuilder.append(authInfoResponse2.getErrorCode());
        newStringBuilder.append(":");
        newStringBuilder.append(authInfoResponse2.getErrorMessage());
        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.h3", newStringBuilder.toString());
        this.handler.deleteServer();
        this.handler.errorCode = authInfoResponse2.getErrorCode();
    }

    @Override // com.rsa.mfasecuridlib.internal.ResultCallback
    public void onSuccess(AuthInfoResponse authInfoResponse) {
        AuthInfoResponse authInfoResponse2 = authInfoResponse;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h3", "success to enroll device");
        this.handler.errorCode = authInfoResponse2.getErrorCode();
        this.handler.serverResponse = authInfoResponse2;
    }
}
