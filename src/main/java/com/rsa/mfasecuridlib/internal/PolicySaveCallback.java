/*
 * Handles the auth-info response for the parent SessionContext and records the outcome in
 * parent.flag: 0 on success, otherwise the server or transport error code. On success it writes
 * the PIN policy into the authenticator's PIN policy record and the feature flags into its
 * encrypted option record, each only when the response carries them.
 */
package com.rsa.mfasecuridlib.internal;

public class PolicySaveCallback implements ResultCallback {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.ga";
    public final SessionContext parent;
    public PolicySaveCallback(SessionContext parent){
        this.parent = parent;
    }

    @Override
    public void onSuccess(BaseResponse baseResponse) {
        AuthInfoResponse authInfoResponse = (AuthInfoResponse) baseResponse;
        LogHelper.logVerbose(TAG, "onSuccess", "Success");
        // Success is recorded before the saves, so flag stays 0 even if no policy or options come
        // back.
        parent.flag = 0;
        LogHelper.logVerbose(TAG, "savePolicies", "start");

        //save the PIN policies if any
        PinPolicy pinPolicy = authInfoResponse.getPinPolicy();
        if(pinPolicy != null) {
            ServerConfig serverConfig =
                    parent.xml.pinPolicyStore.getById(parent.authenticator.authenticatorId);
            // A positive interval means a PIN was required last time, since the write below stores
            // 1 for required. sequence and epochOffset change only when that requirement flips;
            // otherwise they stay as they are.
            if (serverConfig.interval > 0) {
                if (!pinPolicy.getPinRequired()) {
                    serverConfig.epochOffset = 1;
                    serverConfig.sequence = 0;
                }
            }
            else {
                if (pinPolicy.getPinRequired()) {
                    serverConfig.sequence = 1;
                    serverConfig.epochOffset = 0;
                }
            }

            serverConfig.interval = pinPolicy.getPinRequired() ? 1 : 0;
            serverConfig.timestamp = System.currentTimeMillis();
            // windowSize holds the minimum PIN length from the policy.
            serverConfig.windowSize = pinPolicy.getPinMinimumLength();

            ServerConfig[] records = {serverConfig};
            parent.xml.pinPolicyStore.update(records);
        }
        boolean isEnable = false;
        FeatureFlags featureFlags = authInfoResponse.getOptions();
        if (featureFlags != null) {
            ServerRecord serverRecord = parent.xml.optionStore.getById(parent.authenticator.authenticatorId);
            FieldCipher fieldCipher = new FieldCipher(parent.storage);

            // The record is decrypted so the old defend flag can be read, and it is re-encrypted
            // before the update; without encryptRecord, plain values would be stored.
            fieldCipher.decryptRecord(serverRecord);

            if(FlagConverter.parseFlag(serverRecord.extra) > 0){
                isEnable = true;
            }

            serverRecord.issuer = FlagConverter.formatFlag(featureFlags.getFidoFeature() ? 1 : 0);
            serverRecord.deviceName = FlagConverter.formatFlag(featureFlags.getQrcodeFeature() ? 1 : 0);
            serverRecord.extra = FlagConverter.formatFlag(featureFlags.getDefendFeature() ? 1 : 0);
            serverRecord.session = FlagConverter.formatFlag(featureFlags.getShieldFeature() ? 1 : 0);
            serverRecord.flag = featureFlags.getDefendLicense();
            serverRecord.checksum = FlagConverter.formatFlag(featureFlags.getDefendUnlock() ? 1 : 0);

            // The expiry time is reset to now only when the defend feature switches on or off
            // relative to the stored value.
            if(featureFlags.getDefendFeature() != isEnable){
                LogHelper.logVerbose(TAG, "savePolicies", "update defend timestamp");
                serverRecord.expiryTime = System.currentTimeMillis();
            }
            fieldCipher.encryptRecord(serverRecord);
            ServerRecord[] records = {serverRecord};
            parent.xml.optionStore.update(records);
        }
        LogHelper.logVerbose(TAG, "savePolicies", "end");
    }

    @Override
    public void onFailure(BaseResponse baseResponse) {
        AuthInfoResponse authInfoResponse = (AuthInfoResponse) baseResponse;
        LogHelper.logVerbose(TAG, "onFailure", StringBuilderFactory.newStringBuilder("Failed: ").append(authInfoResponse.getErrorCode()).toString());
        // Server-reported failures store the response's error code.
        parent.flag = authInfoResponse.getErrorCode();
    }

    @Override
    public void onError(int errorCode) {
        LogHelper.logError(TAG, "onError", "error: "+errorCode);
        // Transport or processing errors store the given code.
        parent.flag = errorCode;
    }
}
