/*
 * Applies one update request to an enrolled authenticator: a new push token, added or removed auth
 * methods, or a new friendly name. process picks the branch by request type; the push-token and
 * auth-method branches build a factor list from the authenticator's current capabilities, wrap it
 * with device headers in an ActivationRequestPayload, and run it through an UpdateDeviceCommand
 * whose callback receives this instance. After an add or remove, if status is still STATUS_OK, the
 * enrolled-device record is rewritten and the local auth-method entities are reconciled against
 * updateResponse. The fields pushToken, status and updateResponse carry state between these steps,
 * so one instance is meant for one request.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.text.TextUtils;

import com.rsa.mfasecuridlib.authenticator.method.AuthMethod;
import com.rsa.mfasecuridlib.authenticator.method.ChallengeAuthMethod;
import com.rsa.mfasecuridlib.authenticator.method.OtpAuthMethod;
import com.rsa.mfasecuridlib.authenticator.method.QRCodeAuthMethod;
import com.rsa.mfasecuridlib.authenticator.request.AddAuthMethodsRequest;
import com.rsa.mfasecuridlib.authenticator.request.AuthenticatorRequest;
import com.rsa.mfasecuridlib.authenticator.request.RemoveAuthMethodsRequest;
import com.rsa.mfasecuridlib.authenticator.request.UpdateAuthenticatorRequest;
import com.rsa.mfasecuridlib.authenticator.request.UpdateFriendlyNameRequest;
import com.rsa.mfasecuridlib.authenticator.request.UpdatePushTokenRequest;
import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification;
import com.rsa.mfasecuridlib.authenticator.request.specification.ChallengeAuthMethodSpecification;
import com.rsa.mfasecuridlib.authenticator.request.specification.OtpAuthMethodSpecification;
import com.rsa.mfasecuridlib.authenticator.request.specification.QRCodeAuthMethodSpecification;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.model.MfaStatus;

import java.util.List;
import java.util.UUID;

/**
 * Updates an authenticator, including its push token and authentication methods.
 */

public class UpdateAuthenticatorProcessor {


    /**
     * Tag passed to every LogHelper call in this class.
     */
    private static final String TAG = "com.rsa.mfasecuridlib.internal.lc";
    /**
     * Success value for status; process also returns a literal 0 for a successful friendly-name
     * update.
     */
    public static final int STATUS_OK = 0;
    public final Context context;
    public final EncryptedKeyStore entityStore;
    public final SecurIdCore dataStore;
    public final AuthenticatorImpl authenticator;
    public final String deviceKey;
    public final HttpRequestQueue serverContext;
    /**
     * Token sent as the device's registration token by buildDeviceUpdateRequest. updatePushToken
     * sets it from the request; add and remove set it from the stored expiry field so the current
     * token is resent unchanged. updateEnrolledDevice writes it back into that same field.
     */
    public String pushToken = null;
    /**
     * Result code returned in MfaStatus for the push-token, add and remove branches. This class
     * only assigns it in the constructor, and it is never reset per call, so a reused instance
     * keeps a failure from an earlier request.
     */
    public int status;
    /**
     * Server reply that updateAuthenticator reconciles against; nothing in this class assigns it,
     * and while it is null updateAuthenticator throws with 4520.
     */
    public FactorsResponse updateResponse;

    /**
     * Constructs an instance with the given stores, server context, and authenticator.
     *
     * @param context      The application context.
     * @param entityStore  The data encryption store.
     * @param dataStore    The data store.
     * @param authenticator     The authenticator object to be updated.
     * @param deviceKey     The key stored with the enrolled device.
     * @param serverContext The context for requests to the CAS server.
     */
    public UpdateAuthenticatorProcessor(Context context, EncryptedKeyStore entityStore, SecurIdCore dataStore, AuthenticatorImpl authenticator, String deviceKey, HttpRequestQueue serverContext) {
        this.context = context;
        this.entityStore = entityStore;
        this.dataStore = dataStore;
        this.authenticator = authenticator;
        this.deviceKey = deviceKey;
        // Starting at STATUS_OK means the status checks after an add or remove pass unless
        // something changes status while the update command runs.
        this.status = STATUS_OK;
        this.serverContext = serverContext;
    }

/**
     * Verifies token.
     *
     * @param seedInfo The token.
     * @return	Returns tokenValid when token is valid
     */
public final boolean isTokenValid(SeedInfo seedInfo){
    // False for a null SeedInfo or when either the seed or the serial number is null or empty;
    // TextUtils.isEmpty treats both alike. Only a seed that has both values can be imported as an
    // OTP token.
    boolean tokenValid = (seedInfo != null && !TextUtils.isEmpty(seedInfo.getSeed()) && !TextUtils.isEmpty(seedInfo.getSerialNumber()));
    LogHelper.logVerbose(TAG, "token valid status: "+tokenValid);
    return  tokenValid;
}

    /**
      * Creates a new auth method entity, adds it to the database
      *
      * @param authenticatorId the ID of the authenticator to which the new authmethod belongs
      * @param authMethodType   type of authMethod
      * @param othermetaInfo   additional meta information of the authMethod
     */
public final void createAuthMethodEntity(int authenticatorId, int authMethodType, int othermetaInfo) {

        // Used only by updateAuthenticator to persist a new auth method row linked to the
        // authenticator.
        LogHelper.logVerbose(TAG, "createAuthMethodEntity", "start");
        PayloadRecord record = new PayloadRecord();
        record.index = authenticatorId;
        // Each new entity gets a fresh random UUID string, so repeated creation for the same
        // authenticator and type still yields distinct identifiers.
        record.text = UUID.randomUUID().toString();
        record.limit = authMethodType;
        // For OTP this slot holds the int returned by the token import; the other types pass 0.
        record.offset = othermetaInfo;
        dataStore.authMethodStore.insert(record);
        LogHelper.logVerbose(TAG, "createAuthMethodEntity", "end");
}


    /**
     * Perform processing of update device request.
     * @param updateRequest request
     * @return MfaStatus
     * @throws MfaException
     */
    public MfaStatus process(UpdateAuthenticatorRequest updateRequest) throws MfaException {
        final String TAG_METHOD = "process";
        LogHelper.logVerbose(TAG, TAG_METHOD, "start update CAS authenticator");
        // The request type decides the branch; the order of the instanceof checks only matters if
        // one request class extends another.
        if (updateRequest instanceof UpdatePushTokenRequest) {
            LogHelper.logWarn(TAG, TAG_METHOD, "start request for UpdatePushTokenRequest");
            UpdatePushTokenRequest updatePushTokenRequest = (UpdatePushTokenRequest) updateRequest;
            updatePushToken(updatePushTokenRequest);
            // Status is read after updatePushToken returns; a push token over 2048 characters
            // never reaches here because the MfaException propagates out of process.
            return new MfaStatus(authenticator, status);
        } else if (updateRequest instanceof AddAuthMethodsRequest) {
            LogHelper.logWarn(TAG, TAG_METHOD, "start request for AddAuthMethodsRequest");
            AddAuthMethodsRequest addAuthMethodsRequest = (AddAuthMethodsRequest) updateRequest;
            // addAuthMethod builds its own MfaStatus, including the 1035 result when a requested
            // method already exists.
            return addAuthMethod(addAuthMethodsRequest);
        } else if (updateRequest instanceof RemoveAuthMethodsRequest) {
            LogHelper.logWarn(TAG, TAG_METHOD, "start request for RemoveAuthMethodsRequest");
            RemoveAuthMethodsRequest removeAuthMethodsRequest = (RemoveAuthMethodsRequest) updateRequest;
            removeAuthMethod(removeAuthMethodsRequest);
            return new MfaStatus(authenticator, status);
        } else if (updateRequest instanceof UpdateFriendlyNameRequest) {
            LogHelper.logWarn(TAG, TAG_METHOD, "start request for UpdateFriendlyNameRequest");
            UpdateFriendlyNameRequest updateFriendlyNameRequest = (UpdateFriendlyNameRequest) updateRequest;
            String friendlyName = updateFriendlyNameRequest.getFriendlyName();
            // Friendly-name updates are local only and do not go through UpdateDeviceCommand, so
            // status is not consulted on this path.
            try {
                authenticator.updateFriendlyName(friendlyName);
            }catch (MfaException e){
                LogHelper.logError(TAG, TAG_METHOD, "MfaException " + e.getStatus(), e);
                // The exception's own status code is returned instead of rethrowing, unlike the
                // other branches, where MfaException escapes.
                return new MfaStatus(authenticator, e.getStatus());
            }
        } else {
            LogHelper.logVerbose(TAG, TAG_METHOD, "update CAS authenticator invalid request");
            // Any other UpdateAuthenticatorRequest subtype yields status 1031 with no side
            // effects.
            return new MfaStatus(authenticator, 1031);
        }
        LogHelper.logVerbose(TAG, TAG_METHOD, "end update CAS authenticator");
        // Only the friendly-name branch reaches this point; the others return earlier.
        return new MfaStatus(authenticator, 0);
    }

    /**
     * Update push token of an authenticator
     *
     * @param request push token
     * @throws MfaException
     */
    private void updatePushToken(UpdatePushTokenRequest request) throws MfaException {

        final String TAG_METHOD = "updatePushToken";
        LogHelper.logVerbose(TAG, TAG_METHOD, "start");

        LogHelper.logInfo(TAG, TAG_METHOD, "update push authmethod with a new push token value");
        // A null token is accepted and later sent as an empty registration token; a 2049-character
        // token throws 1037 before any state changes.
        if (request.getPushToken() != null && request.getPushToken().length() > 2048) {
            throw new MfaException(1037);
        }
        pushToken = request.getPushToken();

        // The current capabilities are resent unchanged, so only the device's registration token
        // differs from what the server already holds.
        FactorList authMethods = authenticator.getCapabilities(context);
        UserEntity userEntity = authenticator.getUserEntity();
        ActivationRequestPayload activationRequestPayload = buildDeviceUpdateRequest(authMethods, userEntity);

        final UpdateDeviceCommand updateDeviceCommand = new UpdateDeviceCommand(entityStore, dataStore, serverContext, userEntity, activationRequestPayload, new UpdatePushTokenCallback(this));
        // Unlike add and remove, this path never calls updateEnrolledDevice or
        // updateAuthenticator, so the locally stored push token is not rewritten here.
        updateDeviceCommand.reset();

        LogHelper.logVerbose(TAG, TAG_METHOD, "end");
    }

    /**
     * Returns UpdateRequest payload (ActivationRequestPayload) built from authMethods and userEntity
     * @param authMethods
     * @param userEntity
     * @return ActivationRequestPayload
     */
    public final ActivationRequestPayload buildDeviceUpdateRequest(FactorList authMethods, UserEntity userEntity) {
        final String TAG_METHOD = "getDeviceUpdateMasRequest";
        LogHelper.logVerbose(TAG, TAG_METHOD, "start");
        // Reads the device record with id 1; its fields feed the request headers and its id
        // becomes the SDK id.
        ServerResponse response = dataStore.deviceStore.getById(1);

        // The cipher is applied to the record before buildHeaders and response.id read it.
        new FieldCipher(entityStore).decryptMessage(response);
        AppDetails device = AbstractServerCall.buildHeaders(authenticator.getAppId(), response, context);
        // The caller must set pushToken before this call; a null token is sent as an empty string
        // rather than omitted.
        device.setRegToken(pushToken == null?"":pushToken);

        ActivationRequestPayload deviceRequest = new ActivationRequestPayload();
        deviceRequest.setUserId(userEntity.userId);
        deviceRequest.setFactors(authMethods);
        deviceRequest.setDevice(device);
        deviceRequest.setSdkId(response.id);

        LogHelper.logVerbose(TAG, TAG_METHOD, "end");
        return deviceRequest;
    }


    /**
     * Adds auth methods to the authenticator
     *
     * @param request
     * @return MfaStatus
     * @throws MfaException
     */
    private MfaStatus addAuthMethod(AuthenticatorRequest request) throws MfaException {
        final String TAG_METHOD = "addAuthMethod";
        LogHelper.logVerbose(TAG, TAG_METHOD, "start");
        // The cast requires an AddAuthMethodsRequest; process only calls this method on that
        // branch.
        List<AuthMethodSpecification> authMethodSpecificationList = ((AddAuthMethodsRequest) request).getAuthMethodSpecifications();
        // Rejects the whole request if any single requested method already exists; nothing is sent
        // to the server in that case.
        if (verifyAddRequestForExistingMethods(authMethodSpecificationList)) {
            LogHelper.logError(TAG, TAG_METHOD, "authenticator method exists");
            return new MfaStatus(authenticator, 1035);
        }
        // Keeps the stored push token so the update does not clear it on the server, and so
        // updateEnrolledDevice writes the same value back.
        pushToken = (authenticator.getDecryptedAuthenticator()).expiry;

        LogHelper.logInfo(TAG, TAG_METHOD, "add new authmethods to authenticator");
        FactorList authMethods = authenticator.getCapabilities(context);
        // Adds to the factor list obtained from getCapabilities and uses the returned list for the
        // payload.
        authMethods = addSpecsToFactorMas(authMethods, authMethodSpecificationList);
        UserEntity userEntity = authenticator.getUserEntity();
        ActivationRequestPayload activationRequestPayload = buildDeviceUpdateRequest(authMethods, userEntity);

        final UpdateDeviceCommand updateDeviceCommand = new UpdateDeviceCommand(entityStore, dataStore, serverContext, userEntity, activationRequestPayload, new AddAuthMethodCallback(this));
        // The status check below reads whatever status holds once reset() returns.
        updateDeviceCommand.reset();

        if (status == STATUS_OK) {
            // The device record is persisted first, then updateAuthenticator rebuilds auth methods
            // from updateResponse; if updateAuthenticator throws, the device record has already
            // been updated.
            updateEnrolledDevice();
            updateAuthenticator();
        }
        LogHelper.logVerbose(TAG, TAG_METHOD, "end");
        return new MfaStatus(authenticator, status);
    }

    private FactorList addSpecsToFactorMas(FactorList authMethods, List<AuthMethodSpecification> authMethodSpecificationList) {
        final String TAG_METHOD = "addSpecsToFactorMas";
        LogHelper.logVerbose(TAG, TAG_METHOD, "start");

        // Each specification sets a non-null placeholder for its factor; several specs of the same
        // type just set the same slot again. An empty list leaves the capabilities unchanged.
        for (AuthMethodSpecification authMethodSpecification : authMethodSpecificationList) {
            if (authMethodSpecification instanceof OtpAuthMethodSpecification) {
                LogHelper.logVerbose(TAG, TAG_METHOD, "add OTP");
                authMethods.setOtp(new SeedInfo());
            }

            if (authMethodSpecification instanceof  ChallengeAuthMethodSpecification) {
                authMethods.setApprove(new Object());
                LogHelper.logVerbose(TAG, TAG_METHOD, "add Approve");
                // Biometric is only added alongside Approve, and only if the device reports
                // biometric support.
                if (DeviceInfo.isBiometricAvailable(context)) {
                    LogHelper.logVerbose(TAG, TAG_METHOD, "add Biometric");
                    authMethods.setBiometric(new Object());
                }
            }

            if (authMethodSpecification instanceof QRCodeAuthMethodSpecification) {
                LogHelper.logVerbose(TAG, TAG_METHOD, "add QR Code");
                authMethods.setQrCode(new Object());
            }

            // An AuthMethodSpecImpl maps to the FIDO slot.
            if (authMethodSpecification instanceof AuthMethodSpecImpl) {
                LogHelper.logVerbose(TAG, TAG_METHOD, "add FIDO");
                authMethods.setFido(new Object());
            }
        }
        LogHelper.logVerbose(TAG, TAG_METHOD, "end");
        return authMethods;
    }

    /**
     * Removes auth methods from the authenticator
     *
     * @param request
     * @throws MfaException
     */
    private void removeAuthMethod(AuthenticatorRequest request) throws MfaException {
        final String TAG_METHOD = "removeAuthMethod";
        LogHelper.logVerbose(TAG, TAG_METHOD, "start");
        // The cast requires a RemoveAuthMethodsRequest; process only calls this method on that
        // branch.
        List<AuthMethod> authMethodList = ((RemoveAuthMethodsRequest) request).getAuthMethodList();
        // As in addAuthMethod, the stored push token is reused so the device's registration token
        // stays the same.
        pushToken = (authenticator.getDecryptedAuthenticator()).expiry;

        LogHelper.logInfo(TAG, TAG_METHOD, "remove new authmethods to authenticator");
        FactorList authMethods = authenticator.getCapabilities(context);
        authMethods = removeSpecsToFactorMas(authMethods, authMethodList);
        UserEntity userEntity = authenticator.getUserEntity();
        ActivationRequestPayload activationRequestPayload = buildDeviceUpdateRequest(authMethods, userEntity);
        final UpdateDeviceCommand updateDeviceCommand = new UpdateDeviceCommand(entityStore, dataStore, serverContext, userEntity, activationRequestPayload, new RemoveAuthMethodCallback(this));
        updateDeviceCommand.reset();

        // Same post-update order as addAuthMethod; when status is not OK, local storage stays
        // untouched and process returns that status.
        if (status == STATUS_OK) {
            updateEnrolledDevice();
            updateAuthenticator();
        }

        LogHelper.logVerbose(TAG, TAG_METHOD, "end");
    }

    private FactorList removeSpecsToFactorMas(FactorList authMethods, List<AuthMethod> authMethodList) {
        final String TAG_METHOD = "removeSpecsToFactorMas";
        LogHelper.logVerbose(TAG, TAG_METHOD, "start");

        // Setting a slot to null removes that factor from the payload; removing a method that is
        // not present just leaves the slot null.
        for (AuthMethod authMethodSpecification : authMethodList) {
            if (authMethodSpecification instanceof OtpAuthMethod) {
                LogHelper.logVerbose(TAG, TAG_METHOD, "remove Otp");
                authMethods.setOtp(null);
            }

            // Removing the challenge method also drops Biometric, since addSpecsToFactorMas only
            // adds Biometric alongside Approve.
            if (authMethodSpecification instanceof  ChallengeAuthMethod) {
                LogHelper.logVerbose(TAG, TAG_METHOD, "remove Approve");
                authMethods.setApprove(null);
                LogHelper.logVerbose(TAG, TAG_METHOD, "remove Biometric");
                authMethods.setBiometric(null);

            }

            if (authMethodSpecification instanceof QRCodeAuthMethod) {
                LogHelper.logVerbose(TAG, TAG_METHOD, "remove QR Code");
                authMethods.setQrCode(null);
            }

            // A DefaultAuthMethod maps to the FIDO slot, mirroring AuthMethodSpecImpl on the add
            // side.
            if (authMethodSpecification instanceof DefaultAuthMethod) {
                LogHelper.logVerbose(TAG, TAG_METHOD, "remove FIDO");
                authMethods.setFido(null);
            }
        }
        LogHelper.logVerbose(TAG, TAG_METHOD, "end");
        return authMethods;

    }


    /**
     * Verify if the authmethods already exists
     *
     * @param authMethodSpecificationList
     * @return true if one of the requested authmethods already exists
     */
    private boolean verifyAddRequestForExistingMethods(List<AuthMethodSpecification> authMethodSpecificationList) {
        final String TAG_METHOD = "verifyAddRequestForExistingMethods";

        LogHelper.logVerbose(TAG, TAG_METHOD, "start");
        // Returns true at the first requested type that already has an auth method; an empty list
        // returns false, so the add proceeds with unchanged capabilities.
        for (AuthMethodSpecification authMethodSpecification : authMethodSpecificationList) {
            if (authMethodSpecification instanceof ChallengeAuthMethodSpecification && authenticator.getAuthMethod(ChallengeAuthMethod.class) != null) {
                LogHelper.logWarn(TAG, TAG_METHOD, "challenge auth method exists");
                return true;
            }
            // FIDO specifications are checked against existing DefaultAuthMethod instances.
            if (authMethodSpecification instanceof AuthMethodSpecImpl && authenticator.getAuthMethod(DefaultAuthMethod.class) != null) {
                LogHelper.logWarn(TAG, TAG_METHOD, "fido auth method exists");
                return true;
            }
            if (authMethodSpecification instanceof OtpAuthMethodSpecification && authenticator.getAuthMethod(OtpAuthMethod.class) != null) {
                LogHelper.logWarn(TAG, TAG_METHOD, "otp auth method exists");
                return true;
            }

            if (authMethodSpecification instanceof QRCodeAuthMethodSpecification && authenticator.getAuthMethod(QRCodeAuthMethod.class) != null) {
                LogHelper.logWarn(TAG, TAG_METHOD, "qr code auth method exists");
                return true;
            }

        }
        LogHelper.logVerbose(TAG, TAG_METHOD, "end");
        return false;
    }

    /**
     * Stores the current device details and push token with the enrolled device.
     */
    public final void updateEnrolledDevice() {
        final String TAG_METHOD = "updateEnrolledDevice";
        LogHelper.logVerbose(TAG, TAG_METHOD, "start");
        // Fields are set on the decrypted record, encrypted, and stored through a one-element
        // array, since the store's update takes an array.
        EnrollmentPayload enrollmentPayload = authenticator.getDecryptedAuthenticator();
        EnrollmentPayload[] payloads = {enrollmentPayload};
        enrollmentPayload.fingerprint = DeviceInfo.getAppVersion(context);
        enrollmentPayload.alias = DeviceInfo.getDeviceModel();
        // Status is always written as 0 and the device details are refreshed from the running app
        // and OS.
        enrollmentPayload.status = 0;
        enrollmentPayload.value = DeviceInfo.getOsVersion();
        // expiry holds the push token; writing pushToken here is why add and remove read their
        // token back from expiry.
        enrollmentPayload.expiry = pushToken;
        enrollmentPayload.zone = deviceKey;
        new FieldCipher(entityStore).encryptRequest(enrollmentPayload);
        dataStore.enrolledDeviceStore.update(payloads);
        // The in-memory token is read back through a new getDecryptedAuthenticator call after the
        // store update, rather than copied from the local record, which has just been encrypted.
        authenticator.pushToken = authenticator.getDecryptedAuthenticator().expiry;
        LogHelper.logVerbose(TAG, TAG_METHOD, "end");
    }

    /**
     * Removes the authMethods from the authenticator, adding the new authmethods
     * based on the update device response from the CAS server.
     *
     * @throws MfaException if the update response or the new OTP data is invalid
     */
    public final void updateAuthenticator() throws MfaException {
        final String TAG_METHOD = "updateAuthenticator";
        LogHelper.logVerbose(TAG, TAG_METHOD, "start");

        int authenticatorId;

        // A missing response or factor list throws 4520 before any local auth method is created or
        // deleted.
        if (updateResponse == null || updateResponse.getFactors() == null) {
            MfaException mfaException = MfaExceptionFactory.createMfaException(TAG, TAG_METHOD,
                "update response failure", 4520);
            throw mfaException;
        }

        // Each of the four blocks below applies the same rule: factor absent in the response but
        // present locally is deleted, present in the response but absent locally is created, and
        // otherwise nothing changes. Example: response has OTP and Approve, local has Approve and
        // QR code; OTP is created, Approve is kept, QR code is deleted, FIDO is untouched.
        FactorList m = updateResponse.getFactors();
        authenticatorId = this.authenticator.authenticatorId;

        final String otpTag = "updateOtp";
        LogHelper.logVerbose(TAG, otpTag, "start");
        CompletionListener otpAuthMethod = (CompletionListener) authenticator.getAuthMethod(OtpAuthMethod.class);
        if (m.getOtp() == null) {
            if (otpAuthMethod != null) {
                LogHelper.logInfo(TAG, "delete otp auth method");
                otpAuthMethod.delete();
            }
        } else if (otpAuthMethod == null ) {
            LogHelper.logInfo(TAG, "create otp auth method");
            SeedInfo seedInfo = updateResponse.getFactors().getOtp();
            // A new OTP method needs a seed and serial number; otherwise 4521 is thrown, leaving
            // the later blocks and the reload unrun.
            if (! isTokenValid(seedInfo)) {
                LogHelper.logVerbose(TAG, otpTag, "invalid otp failure");
                throw new MfaException(4521);
            } else {
                int generator;
                // The import is serialized on this instance; the returned int becomes the new OTP
                // entity's meta value.
                synchronized (this) {
                    generator = new TokenImporter(new EncryptionProvider(), entityStore, dataStore).importFromCtf(seedInfo);
                }
                // Type value 2 with the imported value as meta; the challenge, QR code and FIDO
                // blocks use types 3, 4 and 5 with meta 0.
                createAuthMethodEntity(authenticatorId, 2, generator);
            }
        }
        LogHelper.logVerbose(TAG, otpTag, "end");

        final String challengeTag = "updateChallenge";
        LogHelper.logVerbose(TAG, challengeTag, "start");
        // Local lookups go through getAuthMethod by class, then are cast to CompletionListener to
        // call delete.
        CompletionListener challengeAuthMethod = (CompletionListener) authenticator.getAuthMethod(ChallengeAuthMethod.class);
        if (m.getApprove() == null) {
            if (challengeAuthMethod != null) {
                LogHelper.logInfo(TAG, challengeTag, "delete challenge auth method");
                challengeAuthMethod.delete();
            }
        } else if (challengeAuthMethod == null) {
            LogHelper.logInfo(TAG, challengeTag, "create challenge auth method");
            createAuthMethodEntity(authenticatorId, 3, 0);
        }
        LogHelper.logVerbose(TAG, challengeTag, "end");

        final String qrcodeTag = "updateQrcode";
        LogHelper.logVerbose(TAG, qrcodeTag, "start");
        CompletionListener qrCodeAuthMethod = (CompletionListener) authenticator.getAuthMethod(QRCodeAuthMethod.class);
        if (m.getQrCode() == null) {
            if (qrCodeAuthMethod != null) {
                LogHelper.logInfo(TAG, qrcodeTag, "delete qrcode auth method");
                qrCodeAuthMethod.delete();
            }
        } else if (qrCodeAuthMethod == null) {
            LogHelper.logInfo(TAG, qrcodeTag, "create qrcode auth method");
            createAuthMethodEntity(authenticatorId, 4, 0);
        }
        LogHelper.logVerbose(TAG, qrcodeTag, "end");

        final String fidoTag = "updateFido";
        LogHelper.logVerbose(TAG, fidoTag, "start");
        // FIDO is matched locally as DefaultAuthMethod, as in removeSpecsToFactorMas and
        // verifyAddRequestForExistingMethods.
        CompletionListener fidoAuthMethod = (CompletionListener) authenticator.getAuthMethod(DefaultAuthMethod.class);
        if (m.getFido() == null) {
            if (fidoAuthMethod != null) {
                LogHelper.logInfo(TAG, fidoTag, "delete fido auth method");
                fidoAuthMethod.delete();
            }
        } else if (fidoAuthMethod == null) {
            LogHelper.logInfo(TAG, fidoTag, "create fido auth method");
            createAuthMethodEntity(authenticatorId, 5, 0);
        }
        LogHelper.logVerbose(TAG, fidoTag, "end");

        // reload the authenticator's auth methods and its stored push token
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "updateAuthMethods", "start");
        // Creates and deletes above act on storage, so the in-memory list is cleared and reloaded
        // to match; without this, getAuthMethod would still return the old set.
        authenticator.authMethods.clear();
        authenticator.loadAuthMethods();
        // Refreshes the cached push token from the stored record, matching what
        // updateEnrolledDevice wrote.
        authenticator.pushToken = authenticator.getDecryptedAuthenticator().expiry;

        LogHelper.logVerbose(TAG, TAG_METHOD, "end");
    }

}
