/*
 * Writes the outcome of a QR-code challenge request into the owning processor's status field. That
 * is 0 on success, the response's error code on failure, or the reported status on error. No
 * response body is kept.
 */
package com.rsa.mfasecuridlib.internal;

public class ResultCallbackHandler implements ResultCallback<BaseResponse> {
    public final QRCodeAuthChallengeProcessor owner;

    public ResultCallbackHandler(QRCodeAuthChallengeProcessor owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j9", "onSuccess", "Success");
        owner.status = 0;
    }

    @Override
    public void onFailure(BaseResponse response) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j9", "onFailure", "Failed: " + (response).getErrorCode());
        owner.status = response.getErrorCode();
    }

    @Override
    public void onError(int status) {
        LogHelper.logError("com.rsa.mfasecuridlib.internal.j9", "onError", "error: " + status);
        owner.status = status;
    }
}
