/*
 * Turns the outcome of a request into AuthChallengeProcessor.statusCode: the raw code on a
 * transport error, the response's error code on failure, and 0 on success. Each outcome is also
 * logged.
 */
package com.rsa.mfasecuridlib.internal;

public class StatusCallback implements ResultCallback<BaseResponse> {
    public final AuthChallengeProcessor target;

    public StatusCallback(AuthChallengeProcessor authChallengeProcessor) {
        this.target = authChallengeProcessor;
    }

    @Override // com.rsa.mfasecuridlib.internal.ResultCallback
    public void onError(int i) {
        LogHelper.logError("com.rsa.mfasecuridlib.internal.h9", "onError", "error: " + i);
        this.target.statusCode = i;
    }

    @Override // com.rsa.mfasecuridlib.internal.ResultCallback
    public void onFailure(BaseResponse baseResponse) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h9", "onFailure", StringBuilderFactory.newStringBuilder("Failed: ").append(baseResponse.getErrorCode()).toString());
        this.target.statusCode = baseResponse.getErrorCode();
    }

    @Override // com.rsa.mfasecuridlib.internal.ResultCallback
    public void onSuccess(BaseResponse baseResponse) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h9", "onSuccess", "Success");
        // Success stores 0 whatever code the response carries.
        this.target.statusCode = 0;
    }
}
