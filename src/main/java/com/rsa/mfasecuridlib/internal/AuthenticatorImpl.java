/*
 * Holds one enrolled authenticator, built from a stored authenticator row. The constructor checks
 * its inputs, then init loads the auth methods, the user and tenant, the decrypted enrollment
 * values and the cached policies from SecurIdCore stores keyed by the authenticator id.
 * refreshAuthenticatorPolicies and reportStatus hand their work to the shared executor, which runs
 * the sync method and then the optional callback on that thread; the returned Future yields the
 * same MfaStatus. updatePolicies rebuilds the cached policy list from the pin policy and option
 * rows, so code that changes those rows calls it afterwards. The static methods re-protect every
 * OTP key with a new PIN, but only after a BiometricPrompt succeeds.
 */
package com.rsa.mfasecuridlib.internal;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.biometric.BiometricPrompt;

import com.rsa.mfasecuridlib.MfaSecurID;
import com.rsa.mfasecuridlib.authenticator.MfaAuthenticator;
import com.rsa.mfasecuridlib.authenticator.method.AuthMethod;
import com.rsa.mfasecuridlib.authenticator.method.ChallengeAuthMethod;
import com.rsa.mfasecuridlib.authenticator.method.OtpAuthMethod;
import com.rsa.mfasecuridlib.authenticator.method.QRCodeAuthMethod;
import com.rsa.mfasecuridlib.authenticator.policy.AuthenticatorPinPolicy;
import com.rsa.mfasecuridlib.callback.AuthenticatorCallback;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.model.MfaStatus;
import com.rsa.mfasecuridlib.model.UserAccount;
import com.rsa.mfasecuridlib.model.report.MfaAuthReportStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AuthenticatorImpl extends MfaAuthenticator {
    public static final int STATUS_OK = 0;
    /**
     * Filled during construction by loadAuthMethods and returned directly by getAuthMethods, so
     * callers see this same list and any change they make to it.
     */
    public final List<AuthMethod> authMethods;
    /**
     * Row id of the authenticator; the constructor rejects 0 or less, and the user, pin policy,
     * option, auth method and authenticator lookups here all use it as their key.
     */
    public final int authenticatorId;
    public final MfaKeyManager cryptoManager;
    public final EncryptedKeyStore keyStore;
    public final SecurIdCore storage;
    /**
     * Handed on to the session context, policy command, report processor and the challenge and QR
     * methods; this class never calls it itself.
     */
    public final HttpRequestQueue tenantStore;
    /**
     * Runs reportStatus and refreshAuthenticatorPolicies and is shared with the challenge and QR
     * methods; callbacks from those two calls run on its threads.
     */
    public final ExecutorService executor;
    public final String uniqueId;

    /**
     * The checks run before any field is set: a null database or key store fails with 1040 and a
     * code of 0 or less fails with 1041. authenticatorEntity itself is read without a check, so it
     * must not be null.
     */
    public AuthenticatorImpl(ServerResponseRecord authenticatorEntity, SecurIdCore tokenDatabase, EncryptedKeyStore encryptedKeyStore, HttpRequestQueue tokenRequestQueue, ExecutorService executor, MfaKeyManager mfaKeyManager) throws MfaException {
        if (tokenDatabase == null || encryptedKeyStore == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.j8", "constructor", "data is null", 1040);
        } else if (authenticatorEntity.code <= 0) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.j8", "constructor", "id isn't correct", 1041);
        } else {
            this.authenticatorId = authenticatorEntity.code;
            this.uniqueId = authenticatorEntity.message;
            this.storage = tokenDatabase;
            this.keyStore = encryptedKeyStore;
            this.tenantStore = tokenRequestQueue;
            this.executor = executor;
            // The list must exist before init runs, because loadAuthMethods appends to it.
            this.authMethods = new ArrayList<>();
            this.cryptoManager = mfaKeyManager;
            // init reads every field set above, so it has to run last; any MfaException it throws
            // aborts construction.
            init();
            // The url column of the authenticator row holds the friendly name, and it is the same
            // column that updateFriendlyName writes.
            setFriendlyName(authenticatorEntity.url);
        }
    }

    /**
     * The auth methods are loaded first. The user is then found by authenticator id and the tenant
     * by the user's tenantId. A missing user fails with 1042 and a missing tenant with 1043, and
     * in both cases the methods are already loaded.
     */
    public final void init() throws MfaException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "init", "start");
        loadAuthMethods();
        UserEntity byId = this.storage.userStore.getById(this.authenticatorId);
        if (byId != null) {
            ServerInfo byId2 = this.storage.tenantStore.getById(byId.tenantId);
            if (byId2 != null) {
                this.userAccount = new UserAccount(byId2.instanceId, byId.email);
                EnrollmentPayload decryptedAuthenticator = getDecryptedAuthenticator();
                // appId and pushToken come from the enrollment payload's code and its decrypted
                // expiry field; expiry is null when decryption failed.
                this.appId = decryptedAuthenticator.code;
                this.pushToken = decryptedAuthenticator.expiry;
                // The list is created here, before updatePolicies, because updatePolicies clears
                // it and then refills it.
                this.cachedPolicies = new ArrayList<>();
                updatePolicies();
                return;
            }
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.j8", "init", "authenticator tenant isn't correct", 1043);
        }
        throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.j8", "init", "authenticator user isn't correct", 1042);
    }

    /**
     * Makes sure default pin policy and option rows exist, runs the factor policy command, reloads
     * cachedPolicies and then reports the status. No exception is caught here, so any exception
     * skips the callback and surfaces through the Future.
     */
    private MfaStatus syncAuthenticatorPolicies(AuthenticatorCallback authenticatorCallback) throws Exception {
        SessionContext sessionContext = new SessionContext(this.keyStore, this.storage, this, this.tenantStore);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.ga", "process", "start sync factor policies for authenticator");
        UserEntity userEntity = getUserEntity();
        // The flag starts at 0, and the MfaStatus below is built from it after the policy command
        // has run.
        sessionContext.flag = 0;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.ga", "createPinPolicyIfRequired", "start");
        if (this.storage.pinPolicyStore.getById(this.authenticatorId) == null) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.ga", "createPinPolicyIfRequired", "create policy");
            // Default pin policy: pin not required, no minimum length, nothing pending
            ServerConfig pinPolicy = new ServerConfig();
            // In pin_policy, retryCount is the authenticator_id column, interval is pin_required
            // and windowSize is pin_min_length. This row therefore reads back in updatePolicies as
            // a policy with the PIN not required and a minimum length of 0.
            pinPolicy.retryCount = this.authenticatorId;
            pinPolicy.windowSize = 0;
            pinPolicy.interval = 0;
            pinPolicy.sequence = 0;
            pinPolicy.epochOffset = 0;
            // Stored in the policy_sync_expiration column as the current time in milliseconds.
            pinPolicy.timestamp = System.currentTimeMillis();
            this.storage.pinPolicyStore.insert(pinPolicy);
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.ga", "createPinPolicyIfRequired", "end");
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.ga", "createOptionsIfRequired", "start");
        if (this.storage.optionStore.getById(this.authenticatorId) == null) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.ga", "createOptionsIfRequired", "create options");
            // Each default option holds the text for flag 0 and is encrypted before the insert;
            // updatePolicies decrypts it when reading it back.
            ServerRecord options = new ServerRecord();
            options.retries = this.authenticatorId;
            options.issuer = FlagConverter.formatFlag(0);
            options.deviceName = FlagConverter.formatFlag(0);
            options.extra = FlagConverter.formatFlag(0);
            options.session = FlagConverter.formatFlag(0);
            options.checksum = FlagConverter.formatFlag(0);
            new FieldCipher(this.keyStore).encryptRecord(options);
            this.storage.optionStore.insert(options);
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.ga", "createOptionsIfRequired", "end");
        // Runs after the defaults above, so both rows exist before the command starts.
        new FactorPolicyCommand(this.keyStore, this.storage, this.tenantStore, userEntity, new PolicySaveCallback(sessionContext)).reset();
        // Reloads the cache so cachedPolicies reflects whatever the command stored.
        updatePolicies();
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.ga", "process", "end sync factor policies for authenticator");
        MfaStatus mfaStatus = new MfaStatus(this, sessionContext.flag);
        if (authenticatorCallback != null) {
            if (mfaStatus.getStatus() == 0) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "refreshAuthenticatorPolicies", "success");
                authenticatorCallback.onSuccess(mfaStatus.getAuthenticator());
            } else {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "refreshAuthenticatorPolicies", StringBuilderFactory.newStringBuilder("error ").append(mfaStatus.getStatus()).toString());
                authenticatorCallback.onError(mfaStatus.getStatus());
            }
        }
        return mfaStatus;
    }

    /**
     * Exceptions other than MfaException escape into the Future. An MfaException becomes a status
     * with no authenticator, so onError receives its status code.
     */
    private MfaStatus reportStatusSync(MfaAuthReportStatus mfaAuthReportStatus, AuthenticatorCallback authenticatorCallback) throws Exception {
        MfaStatus mfaStatus;
        try {
            mfaStatus = new AuthReportProcessor(this.keyStore, this.storage, getUserEntity(), mfaAuthReportStatus, this.tenantStore).process();
        } catch (MfaException e) {
            mfaStatus = new MfaStatus(null, e.getStatus());
        }
        if (authenticatorCallback != null) {
            if (mfaStatus.getStatus() == 0) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "reportStatus", "success");
                authenticatorCallback.onSuccess(mfaStatus.getAuthenticator());
            } else {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "reportStatus", StringBuilderFactory.newStringBuilder("error ").append(mfaStatus.getStatus()).toString());
                authenticatorCallback.onError(mfaStatus.getStatus());
            }
        }
        return mfaStatus;
    }

    @Override
    public Future<MfaStatus> reportStatus(final MfaAuthReportStatus mfaAuthReportStatus, final AuthenticatorCallback authenticatorCallback) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "reportStatus", "start");
        return this.executor.submit(() -> reportStatusSync(mfaAuthReportStatus, authenticatorCallback));
    }

    @Override
    public Future<MfaStatus> refreshAuthenticatorPolicies(final AuthenticatorCallback authenticatorCallback) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "refreshAuthenticatorPolicies", "start");
        return this.executor.submit(() -> syncAuthenticatorPolicies(authenticatorCallback));
    }

    /**
     * Chooses the method type by each row's limit value: 2 builds the OTP method, 3 the challenge
     * method, 4 the QR code method and 5 DeleteTokenOperation; other values are skipped. It
     * appends without clearing the list, and init calls it once per instance.
     */
    public final void loadAuthMethods() throws MfaException {
        List<PayloadRecord> byGroup = this.storage.authMethodStore.getByType(this.authenticatorId);
        for (PayloadRecord tokenEntity : byGroup) {
            int type = tokenEntity.limit;
            if (type == 2) {
                this.authMethods.add(new AuthMethodImpl(tokenEntity, this.storage, this.keyStore, this.cryptoManager));
            } else if (type == 3) {
                // The challenge and QR methods each trigger their own user lookup from the user
                // store.
                this.authMethods.add(new AuthChallengeMethodImpl(tokenEntity, this.storage, this.keyStore, this.tenantStore, this.executor, getUserEntity()));
            } else if (type == 4) {
                this.authMethods.add(new QRCodeAuthMethodImpl(tokenEntity, this.storage, this.keyStore, this.tenantStore, this.executor, getUserEntity()));
            } else if (type == 5) {
                this.authMethods.add(new DeleteTokenOperation(tokenEntity, this.storage, this.keyStore));
            }
        }
    }

    @Override
    public List<AuthMethod> getAuthMethods() {
        return this.authMethods;
    }

    /**
     * Adds a capability for each method found: OTP, approve, QR code and FIDO. Biometric is added
     * only when a challenge method exists and the device reports biometrics available.
     */
    public FactorList getCapabilities(Context context) {
        FactorList authMethods = new FactorList();
        if (getAuthMethod(OtpAuthMethod.class) != null) {
            authMethods.setOtp(new SeedInfo());
        }
        if (getAuthMethod(ChallengeAuthMethod.class) != null) {
            authMethods.setApprove(new Object());
            if (DeviceInfo.isBiometricAvailable(context)) {
                authMethods.setBiometric(new Object());
            }
        }
        if (getAuthMethod(QRCodeAuthMethod.class) != null) {
            authMethods.setQrCode(new Object());
        }
        if (getAuthMethod(DefaultAuthMethod.class) != null) {
            authMethods.setFido(new Object());
        }
        return authMethods;
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }

    /**
     * Reads the user row from storage on every call, so it reflects later changes and returns null
     * once the row is gone.
     */
    public UserEntity getUserEntity() {
        return this.storage.userStore.getById(this.authenticatorId);
    }

    @Override
    public boolean isOtpAuthProtected() {
        // True only when the authenticator row exists and its expiresAt is above 0; a missing row
        // gives false.
        ServerResponseRecord byId = this.storage.authenticatorStore.getById(this.authenticatorId);
        return byId != null && byId.expiresAt > 0;
    }

    /**
     * Loads the user's enrollment payload and replaces its Base64 expiry ciphertext with the
     * Base64 of the plaintext, decrypted with key 1 from the key provider. A missing payload
     * returns null, and an empty expiry is left unchanged. A decryption MfaException is logged and
     * leaves expiry null.
     */
    public EnrollmentPayload getDecryptedAuthenticator() {
        UserEntity userEntity = getUserEntity();
        FieldCipher fieldCipher = new FieldCipher(this.keyStore);
        EnrollmentPayload byId = this.storage.enrolledDeviceStore.getById(userEntity.id);
        if (byId != null && !Base64Encoder.isEmpty(byId.expiry)) {
            try {
                byte[] encrypted = Base64Helper.decodeBase64(byId.expiry.getBytes());
                byte[] key;
                // Locks the key provider while fetching key 1, so other holders of the same
                // provider cannot use it at the same time.
                synchronized (fieldCipher.keyProvider) {
                    key = fieldCipher.keyProvider.decryptKey(1);
                }
                byId.expiry = Base64Encoder.encode(fieldCipher.cipher.decrypt(encrypted, key));
            } catch (MfaException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.c9", "decrypt", e);
                byId.expiry = null;
            }
        }
        return byId;
    }

    /**
     * Rebuilds cachedPolicies, adding the pin policy first and then the feature policy. In the pin
     * policy, an interval above 0 means the PIN is required and windowSize is the minimum length.
     * The option row is decrypted in place before it is wrapped. If a row is missing, its policy
     * is left out.
     */
    public void updatePolicies() {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "updatePolicies", "start update");
        this.cachedPolicies.clear();
        ServerConfig byId = this.storage.pinPolicyStore.getById(this.authenticatorId);
        if (byId != null) {
            this.cachedPolicies.add(new AuthenticatorPinPolicy(byId.interval > 0, byId.windowSize));
        }
        ServerRecord byId2 = this.storage.optionStore.getById(this.authenticatorId);
        if (byId2 != null) {
            new FieldCipher(this.keyStore).decryptRecord(byId2);
            this.cachedPolicies.add(new ServerFeaturePolicy(byId2));
        }
    }

    /**
     * Null is accepted. A name of 256 characters passes, and one of 257 throws 1034. A missing row
     * throws 1032. The row is saved before friendlyName changes, so the in-memory name moves only
     * after the update returns.
     */
    public void updateFriendlyName(String str) throws MfaException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "updateFriendlyName", "update authenticator");
        if (str != null && str.length() > 256) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.j8", "updateFriendlyName", "friendly name too long", 1034);
        }
        ServerResponseRecord byId = this.storage.authenticatorStore.getById(this.authenticatorId);
        if (byId != null) {
            byId.url = str;
            this.storage.authenticatorStore.update(byId);
            this.friendlyName = byId.url;
            return;
        }
        throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.j8", "updateFriendlyName", "authenticator entity isn't found", 1032);
    }

    /**
     * Synchronized on the class, like updateOtpAuthProtectionWithDevicePasscode. A null context or
     * a missing setting row returns false.
     */
    public static synchronized boolean isOtpAuthProtectionConfigured(Context context) {
        if (context == null) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.j8", "isOtpAuthProtectionConfigured", "context is null");
            return false;
        }
        // Setting 8 holds "1" once OTP protection with the device passcode has been set up
        ProvisionResponse byId = SecurIdCore.getInstance(context).settingStore.plainDatabase.getSettingDao().getById(8);
        // The match reads the row's id field and ignores case.
        return byId != null ? "1".equalsIgnoreCase(byId.id) : false;
    }

    /**
     * The checks run in this order: null context (2405), protection not configured (2409), null
     * PIN (2406), PIN length outside 4 to 10 bytes (2407) and insecure keyguard (2410). For
     * example, a 3-byte PIN fails with 2407. Passing them only shows the prompt; the outcome
     * arrives later through authenticatorCallback on the given executor.
     */
    public static synchronized void updateOtpAuthProtectionWithDevicePasscode(final byte[] newPin, Object host, Executor executor, BiometricPrompt.PromptInfo promptInfo, final Context context, final AuthenticatorCallback authenticatorCallback) throws MfaException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionWithDevicePasscode", "start");
        if (context == null) {
            throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionWithDevicePasscode", "context is null", 2405);
        } else if (!isOtpAuthProtectionConfigured(context)) {
            throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionWithDevicePasscode", "pin protection is not configured", 2409);
        } else if (newPin == null) {
            throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionWithDevicePasscode", "new pin is null", 2406);
        } else if (newPin.length < 4 || newPin.length > 10) {
            throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionWithDevicePasscode", "pin length is not correct", 2407);
        } else {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
            if (!keyguardManager.isKeyguardSecure()) {
                throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionWithDevicePasscode", "keyguard is not secure", 2410);
            }
            BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    LogUtil.logWithPrefix("onAuthenticationError ", errorCode, "com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionWithDevicePasscode");
                    // Map the biometric error code onto the library's status codes
                    int mfaStatus;
                    switch (errorCode) {
                        case 1:
                            mfaStatus = 2421;
                            break;
                        case 2:
                            mfaStatus = 2422;
                            break;
                        case 3:
                            mfaStatus = 2423;
                            break;
                        case 4:
                            mfaStatus = 2424;
                            break;
                        case 5:
                            mfaStatus = 2425;
                            break;
                        case 7:
                            mfaStatus = 2427;
                            break;
                        case 8:
                            mfaStatus = 2428;
                            break;
                        case 9:
                            mfaStatus = 2429;
                            break;
                        case 10:
                            mfaStatus = 2430;
                            break;
                        case 11:
                            mfaStatus = 2431;
                            break;
                        case 12:
                            mfaStatus = 2432;
                            break;
                        case 13:
                            mfaStatus = 2433;
                            break;
                        case 14:
                            mfaStatus = 2434;
                            break;
                        // Error code 6 and any other value not listed end here; for comparison, a
                        // listed code such as 10 gives 2430.
                        default:
                            mfaStatus = 9999;
                            break;
                    }
                    if (authenticatorCallback != null) {
                        authenticatorCallback.onError(mfaStatus);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionWithDevicePasscode", "onAuthenticationFailed");
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    try {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionWithDevicePasscode", "onAuthenticationSucceeded");
                        MfaSecurID mfaSecurID = MfaSecurID.getInstance(context);
                        SecurIdCore instance = SecurIdCore.getInstance(context);
                        MfaKeyManager mfaKeyManager = new MfaKeyManager(context, instance);
                        // The secret has to be read with the seed before deactivate runs. The PIN
                        // secret is read only after activate with the new PIN. Both are needed to
                        // re-protect each OTP method.
                        byte[] decryptWithSeed = mfaKeyManager.decryptWithSeed();
                        mfaKeyManager.deactivate();
                        mfaKeyManager.activate(newPin);
                        byte[] decryptWithPin = mfaKeyManager.decryptWithPin(newPin);
                        try {
                            // Walks every authenticator; those without an OTP method return null
                            // and are skipped.
                            for (Iterator iterator = mfaSecurID.getAuthenticators(MfaAuthenticator.class).iterator(); iterator.hasNext(); ) {
                                AuthMethodImpl pinAuthenticatorMethod = (AuthMethodImpl) ((MfaAuthenticator) iterator.next()).getAuthMethod(OtpAuthMethod.class);
                                if (pinAuthenticatorMethod != null) {
                                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionWithDevicePasscode", "update protection");
                                    pinAuthenticatorMethod.updateProtection(decryptWithSeed, decryptWithPin);
                                }
                            }
                            // Marks setting 8 as configured, inserting the row when it is absent
                            // and updating it otherwise.
                            ProvisionResponse byId = instance.settingStore.plainDatabase.getSettingDao().getById(8);
                            if (byId == null) {
                                ProvisionResponse provisionResponse = new ProvisionResponse();
                                provisionResponse.version = 1;
                                provisionResponse.retryCount = 8;
                                provisionResponse.id = "1";
                                instance.settingStore.insert(provisionResponse);
                            } else {
                                byId.id = "1";
                                instance.settingStore.update(byId);
                            }
                        } finally {
                            // Wipe the key material whether or not the update succeeded
                            EncryptionProvider encryptionProvider = new EncryptionProvider();
                            encryptionProvider.wipeBytes(decryptWithSeed);
                            encryptionProvider.wipeBytes(decryptWithPin);
                        }
                        // Success is reported with no authenticator, and only after the key
                        // material has been wiped.
                        if (authenticatorCallback != null) {
                            authenticatorCallback.onSuccess(null);
                        }
                    } catch (MfaException e) {
                        LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "onAuthenticationSucceeded", e);
                        if (authenticatorCallback != null) {
                            authenticatorCallback.onError(e.getStatus());
                        }
                    }
                }
            };
            (host instanceof androidx.fragment.app.FragmentActivity
                    ? new BiometricPrompt((androidx.fragment.app.FragmentActivity) host, executor, authenticationCallback)
                    : new BiometricPrompt((androidx.fragment.app.Fragment) host, executor, authenticationCallback)).authenticate(promptInfo);
        }
    }
}
