/*
 * Stores the outcome of a request in the owning AuthReportProcessor's resultCode: 0 on success,
 * the response's error code on failure, or the raw error number on error. Each callback overwrites
 * only that field, so the owner sees the last outcome reported.
 */
package com.rsa.mfasecuridlib.internal;

public class StatusCallbackAdapter implements ResultCallback<BaseResponse> {
    public final AuthReportProcessor owner;

    public StatusCallbackAdapter(AuthReportProcessor authReportProcessor) {
        owner = authReportProcessor;
    }

    @Override
    public void onSuccess(BaseResponse result) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.bb", "onSuccess",
                "Success");
        owner.resultCode = 0;
    }

    @Override
    public void onFailure(BaseResponse result) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.bb", "onFailure",
                "Failed: " + result.getErrorCode());
        owner.resultCode = result.getErrorCode();
    }

    @Override
    public void onError(int error) {
        LogHelper.logError("com.rsa.mfasecuridlib.internal.bb", "onError", "error: " + error);
        owner.resultCode = error;
    }
}
