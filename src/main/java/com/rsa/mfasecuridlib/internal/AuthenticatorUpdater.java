/*
 * Re-registers enrolled authenticators whose stored device details no longer match the running
 * device. updateAuthenticatorInfo() walks the list and asks isUpdateRequired() about each one.
 * When an update is needed, it builds a request with getDeviceUpdateMasRequest() and sends it
 * through an UpdateDeviceCommand. On success the callback calls updateEnrolledDevice() to store
 * the current values. Every callback writes the shared errorCode field, which the loop returns at
 * the end.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;

import java.util.List;

/**
 * AuthenticatorUpdater - check for updates in the user info of enrolled device
 * entity, if some update is discovered then we update enrolled device entity
 */
public class AuthenticatorUpdater {

    private static final String TAG = "com.rsa.mfasecuridlib.internal.hc";

    public static final int TAG_VALUE = 0x0;

    public final Context context;
    public final EncryptedKeyStore cryptoKeys;
    public final SecurIdCore tokenStore;
    public final String sdkVersion;
    public final List<AuthenticatorImpl> authenticators;

    /**
     * Shared by every callback and not cleared when updateAuthenticatorInfo() starts. It keeps the
     * outcome of an earlier call until a callback overwrites it. The constructor sets it to
     * TAG_VALUE (0).
     */
    public int errorCode;

    public final HttpRequestQueue callback;

    /**
     * AuthenticatorUpdater constructor
     *
     * @param context
     * @param cryptoKeys
     * @param tokenStore
     * @param authenticators
     * @param sdkVersion
     * @param callback
     */
    public AuthenticatorUpdater(Context context, EncryptedKeyStore cryptoKeys, SecurIdCore tokenStore,
                                List<AuthenticatorImpl> authenticators, String sdkVersion,
                                HttpRequestQueue callback) {
        this.context = context;
        this.cryptoKeys = cryptoKeys;
        this.tokenStore = tokenStore;
        this.sdkVersion = sdkVersion;
        this.authenticators = authenticators;
        this.errorCode = TAG_VALUE;
        this.callback = callback;
    }

    /**
     * method invoked in case of updating user info of enrolled device entity
     *
     * @return status code of the last update request, 0 on success
     */
    public int updateAuthenticatorInfo() {
        LogHelper.logVerbose(TAG, "process", "start update authenticator info");

        // Authenticators are handled in list order. With several updates, the returned code comes
        // from whichever callback wrote errorCode last, so an earlier failure can be hidden by a
        // later success.
        for(AuthenticatorImpl authenticator : authenticators) {
            if (isUpdateRequired(authenticator)) {
                LogHelper.logInfo(TAG, "process", "update is required for the next authenticator " +
                        authenticator.uniqueId);

                FactorList authMethodsArray = authenticator.getCapabilities(context);
                UserEntity user = authenticator.getUserEntity();
                // The registration token sent is the decrypted enrollment's expiry field; null
                // becomes an empty string in getDeviceUpdateMasRequest().
                String regToken = authenticator.getDecryptedAuthenticator().expiry;
                String appId = authenticator.getAppId();

                ActivationRequestPayload activationRequestPayload =
                        getDeviceUpdateMasRequest(appId, regToken, user, authMethodsArray);
                UpdateDeviceCommand updateRequest =
                        new UpdateDeviceCommand(cryptoKeys, tokenStore, callback, user,
                                activationRequestPayload, new ResultCallback<FactorsResponse>() {
                            @Override
                            public void onSuccess(FactorsResponse response) {
                                LogHelper.logVerbose(TAG, "onSuccess", "Success");
                                //update authenticator  properly in DB
                                errorCode = TAG_VALUE;
                                // Only a successful response rewrites the stored enrollment.
                                // onFailure and onError just record a code and leave the stored
                                // entity unchanged, so it is checked again on the next run.
                                updateEnrolledDevice(authenticator);
                            }

                            @Override
                            public void onFailure(FactorsResponse response) {
                                LogHelper.logVerbose(TAG, "onFailure", "Failed: " + response.getErrorCode());
                                errorCode = response.getErrorCode();
                            }

                            @Override
                            public void onError(int errorStatus) {
                                LogHelper.logError(TAG, "onError", "error: " + errorStatus);
                                errorCode = errorStatus;
                            }
                        });

                // reset() is called right after construction. errorCode is read only after the
                // loop, so it reflects the callbacks that have run by then.
                updateRequest.reset();
            }
        }
        LogHelper.logVerbose(TAG, "process", "end update authenticator info");
        return errorCode;
    }

    /**
     * method checks whether update is required or not
     *
     * @param authenticator
     * @return
     */
    private boolean isUpdateRequired(AuthenticatorImpl authenticator) {
        LogHelper.logWarn(TAG, "isUpdateRequired", "start");
        EnrollmentPayload enrolledDevice = authenticator.getDecryptedAuthenticator();
        // An authenticator whose enrollment does not decrypt to an entity is skipped, not updated.
        if (enrolledDevice == null) {
            LogHelper.logWarn(TAG, "isUpdateRequired", "someting wrong with enorlled device entity");
            return false;
        }
        String updateSource;
        // Checks run in a fixed order, and the first hit is logged as the reason. A positive
        // status forces an update; next comes any null field; then case-insensitive mismatches of
        // value, alias, fingerprint and zone against OS version, device model, app version and SDK
        // version. Example: with status 0 and all fields set, alias "ABC-1" against model "abc-1"
        // counts as equal, but value "13" against OS "14" returns true with reason "android OS".
        if (enrolledDevice.status > 0) {
            updateSource = "force update";
        } else if (enrolledDevice.fingerprint == null
                || enrolledDevice.zone == null
                || enrolledDevice.alias == null ||
                enrolledDevice.value == null) {
            updateSource = "version or name is null";
        } else if (!enrolledDevice.value.equalsIgnoreCase(DeviceInfo.getOsVersion())) {
            updateSource = "android OS";
        } else if (!enrolledDevice.alias.equalsIgnoreCase(DeviceInfo.getDeviceModel())) {
            updateSource = "device Name";
        } else if (!enrolledDevice.fingerprint.equalsIgnoreCase(DeviceInfo.getAppVersion(context))) {
            updateSource = "app version";
        } else if (!enrolledDevice.zone.equalsIgnoreCase(this.sdkVersion)) {
            updateSource = "sdk version";
        } else {
            LogHelper.logWarn(TAG, "isUpdateRequired", "end");
            return false;
        }

        LogHelper.logVerbose(TAG, "isUpdateRequired", updateSource);
        return true;
    }


    /**
     * method prepares registration POST data according to mas commands
     *
     * @param appId
     * @param regToken
     * @param dispositionRef
     * @param authMethodsArray
     * @return
     */
    private ActivationRequestPayload getDeviceUpdateMasRequest(String appId,
                                                               String regToken, UserEntity dispositionRef,
                                                               FactorList authMethodsArray) {
        LogHelper.logVerbose(TAG, "getDeviceUpdateMasRequest", "start");
        // The device record stored under id 1 is passed to FieldCipher.decryptMessage, whose
        // result is unused, before that record feeds the headers and the SDK id.
        ServerResponse deviceRequestPayload = tokenStore.deviceStore.getById(1);
        FieldCipher fieldCipher = new FieldCipher(cryptoKeys);
        fieldCipher.decryptMessage(deviceRequestPayload);
        AppDetails device = AbstractServerCall.buildHeaders(appId, deviceRequestPayload, context);
        device.setRegToken(regToken != null ? regToken : "");

        ActivationRequestPayload activationRequestPayload = new ActivationRequestPayload();

        // dispositionRef is the authenticator's UserEntity; its userId names the account being
        // updated.
        activationRequestPayload.setUserId(dispositionRef.userId);
        activationRequestPayload.setFactors(authMethodsArray);
        activationRequestPayload.setDevice(device);
        activationRequestPayload.setSdkId(deviceRequestPayload.id);
        LogHelper.logVerbose(TAG, "getDeviceUpdateMasRequest", "end");
        return activationRequestPayload;
    }

    /**
     * method to update the enrolled device entity of the authenticator after getting updates
     *
     * @param authenticator
     */
    private void updateEnrolledDevice(AuthenticatorImpl authenticator) {
        LogHelper.logVerbose(TAG, "updateEnrolledDevice", "start");
        EnrollmentPayload enrolledDevice = authenticator.getDecryptedAuthenticator();

        enrolledDevice.fingerprint = DeviceInfo.getAppVersion(context);
        enrolledDevice.alias = DeviceInfo.getDeviceModel();
        // Setting status to 0 ends a forced update. The next isUpdateRequired() call then falls
        // back to comparing the four fields, which now hold the current device values.
        enrolledDevice.status = 0;
        enrolledDevice.value = DeviceInfo.getOsVersion();
        enrolledDevice.zone = this.sdkVersion;

        // The array holds the same object that encryptRequest acts on, so whatever encryptRequest
        // changes on it is what enrolledDeviceStore.update() writes.
        EnrollmentPayload[] newData = {enrolledDevice};
        FieldCipher fieldCipher = new FieldCipher(cryptoKeys);
        fieldCipher.encryptRequest(enrolledDevice);
        tokenStore.enrolledDeviceStore.update(newData);
        LogHelper.logVerbose(TAG, "updateEnrolledDevice", "end");
    }
}
