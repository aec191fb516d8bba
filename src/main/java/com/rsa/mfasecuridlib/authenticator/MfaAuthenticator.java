/*
 * Extends the base authenticator with cached policies, an app id, a push token and a user account,
 * and adds static operations that manage one device-wide OTP protection key. Most of the static
 * operations lock on AuthenticatorImpl.class, open SecurIdCore and an MfaKeyManager, and recover
 * the plaintext OTP key. The key comes either from a PIN through decryptWithPin, or from a crypto
 * object that has passed verifyCryptoObject, followed by decryptWithSeed. They then add, remove or
 * re-key protection on each authenticator's OtpAuthMethod. The operations that change state finish
 * by writing setting record 8 with "1" or "0", and they wipe plaintext keys in finally blocks.
 * addOtpAuthProtection works only from the unconfigured state, the other operations require a
 * configured state, and getCryptoObject supplies the Mac-backed object that a biometric prompt
 * authenticates before it is passed back in.
 */
package com.rsa.mfasecuridlib.authenticator;

import android.content.Context;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rsa.mfasecuridlib.MfaSecurID;
import com.rsa.mfasecuridlib.authenticator.method.OtpAuthMethod;
import com.rsa.mfasecuridlib.authenticator.policy.AuthenticatorPolicy;
import com.rsa.mfasecuridlib.authenticator.report.AuthenticatorReporting;
import com.rsa.mfasecuridlib.callback.AuthenticatorCallback;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.internal.MfaExceptionFactory;
import com.rsa.mfasecuridlib.internal.CryptoHelper;
import com.rsa.mfasecuridlib.internal.SecurIdCore;
import com.rsa.mfasecuridlib.internal.EncryptionProvider;
import com.rsa.mfasecuridlib.internal.AuthenticatorImpl;
import com.rsa.mfasecuridlib.internal.ServerConfig;
import com.rsa.mfasecuridlib.internal.AuthMethodImpl;
import com.rsa.mfasecuridlib.internal.SignedProtectionToken;
import com.rsa.mfasecuridlib.internal.ProvisionResponse;
import com.rsa.mfasecuridlib.internal.LogHelper;
import com.rsa.mfasecuridlib.internal.MfaKeyManager;
import com.rsa.mfasecuridlib.model.MfaStatus;
import com.rsa.mfasecuridlib.model.OtpAuthProtectionToken;
import com.rsa.mfasecuridlib.model.UserAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import javax.crypto.Mac;

/**
 * Represents MFA authenticator.
 */
public abstract class MfaAuthenticator extends Authenticator implements AuthenticatorReporting {

    /**
     * The no-argument getter returns this very list, and the typed getter iterates it with no null
     * check, so the field must be set before anyone filters by type.
     */
    public List<AuthenticatorPolicy> cachedPolicies;
    public String appId;
    public String pushToken;
    public UserAccount userAccount;

    /**
     * Update OTP authentication protection using the device passcode.
     *
     * @param oldPin PIN
     * @param Fragment fragment
     * @param mExecutor Executor
     * @param promptInfo PromptInfo
     * @param context the current android context.
     * @param callback AuthenticatorCallback
     * @throws MfaException MfaException
     *
     * @see #removeOtpAuthProtection(byte[], BiometricPrompt.CryptoObject, Context)
     * @see #updateOtpAuthProtectionPin(byte[], byte[], BiometricPrompt.CryptoObject, Context)
     */
     public static void updateOtpAuthProtectionWithDevicePasscode(byte[] oldPin, Fragment Fragment, Executor mExecutor, BiometricPrompt.PromptInfo promptInfo, Context context, AuthenticatorCallback callback) throws MfaException {
        // This overload only delegates, and it does no validation or locking itself: the pin,
        // prompt info, executor and callback go straight to AuthenticatorImpl.
        AuthenticatorImpl.updateOtpAuthProtectionWithDevicePasscode(oldPin,Fragment,mExecutor,promptInfo,context,callback);
        return ;
    }

    /**
     * Update OTP authentication protection using the device passcode.
     *
     * @param oldPin PIN
     * @param fragmentActivity fragmentActivity
     * @param mExecutor Executor
     * @param promptInfo PromptInfo
     * @param context the current android context.
     * @param callback AuthenticatorCallback
     * @throws MfaException MfaException
     *
     * @see #removeOtpAuthProtection(byte[], BiometricPrompt.CryptoObject, Context)
     * @see #updateOtpAuthProtectionPin(byte[], byte[], BiometricPrompt.CryptoObject, Context)
     */
    public static void updateOtpAuthProtectionWithDevicePasscode(byte[] oldPin, FragmentActivity fragmentActivity, Executor mExecutor, BiometricPrompt.PromptInfo promptInfo, Context context, AuthenticatorCallback callback) throws MfaException {
        // Same delegation as the Fragment overload; the only difference is that the prompt is
        // hosted from a FragmentActivity.
        AuthenticatorImpl.updateOtpAuthProtectionWithDevicePasscode(oldPin,fragmentActivity,mExecutor,promptInfo,context,callback);
        return ;
    }
    /**
     * This method can be used to retrieve cached <code>AuthenticatorPolicy</code> value for this <code>Authenticator</code>.
     *
     * @return cached policies.
     * @see AuthenticatorPolicy
     */
    public List<AuthenticatorPolicy> getCachedAuthenticatorPolicies() {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.authenticator.MfaAuthenticator", "getCachedAuthenticatorPolicies");
        // Returns the field itself, not a copy, so any change a caller makes to the list also
        // changes what the typed variant filters.
        return cachedPolicies;
    }

    /**
     * This method can be used to retrieve cached <code>AuthenticatorPolicy</code> values for this <code>Authenticator</code>.
     *
     * @param uType the policy type to filter the cached policies by.
     * @return cached policies of the given type, empty list if there are none.
     * @see AuthenticatorPolicy
     */
    public <T extends AuthenticatorPolicy> List<T> getCachedAuthenticatorPolicies(Class<T> uType) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.authenticator.MfaAuthenticator", "getCachedAuthenticatorPolicies with type");
        // A new list is built on every call, so a caller gets an empty list, not null, when no
        // cached policy matches.
        List<T> theReturnValues = new ArrayList<T>();
        for (AuthenticatorPolicy theValue : cachedPolicies) {
            // isInstance also matches subclasses. For example, filtering by AuthenticatorPolicy
            // returns every non-null entry, while null entries are always skipped because
            // isInstance(null) is false.
            if (uType.isInstance(theValue)) {
                // The unchecked cast cannot fail at run time, because isInstance has just
                // confirmed the type.
                theReturnValues.add((T) theValue);
            }
        }
        return theReturnValues;
    }

    /**
     * Obtain current application id
     *
     * @return the application id
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Obtain push notification token
     *
     * @return push token
     */
    public String getPushToken() {
        return pushToken;
    }

    /**
     * Obtain user account
     *
     * @return the userAccount
     */
    public UserAccount getUserAccount() {
        return userAccount;
    }

    /**
     * Apply OTP authentication protection with the PIN number.
     * A new PIN can be added by calling AddOtpAuthProtection() after RemoveOtpAuthProtection() method is called.
     *
     * @param pin PIN
     * @param context the current android context.
     * @throws MfaException MfaException
     */
    public static void addOtpAuthProtection(byte[] pin, Context context) throws MfaException {
        // The same class object is locked by add, get-token, reapply, remove and PIN update, so
        // these operations never interleave with each other across threads.
        synchronized (AuthenticatorImpl.class) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "addOtpAuthProtection", "start");
            if (context == null) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "addOtpAuthProtection", "context is null");
                throw new MfaException(2405);
            }
            // Adding works only from the unprotected state, and a second add while protection is
            // configured is rejected with 2408. A configured PIN is changed through
            // updateOtpAuthProtectionPin and dropped through removeOtpAuthProtection.
            if (AuthenticatorImpl.isOtpAuthProtectionConfigured(context)) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "addOtpAuthProtection", "protection is not configured");
                throw new MfaException(2408);
            }
            if (pin == null) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "addOtpAuthProtection", "pin is null");
                throw new MfaException(2406);
            }
            // Length is counted in bytes. A 3-byte PIN fails with 2407, and anything from 4 to 10
            // bytes passes; for example, "1234" encoded as ASCII is 4 bytes.
            if (pin.length < 4 || pin.length > 10) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "addOtpAuthProtection", "pin length is not correct");
                throw new MfaException(2407);
            }
            MfaSecurID mfaSecurID = MfaSecurID.getInstance(context);
            SecurIdCore database = SecurIdCore.getInstance(context);
            MfaKeyManager keyManager = new MfaKeyManager(context, database);
            // The key manager is activated with the PIN first, so decryptWithPin on the next line
            // can recover the OTP key with that same PIN.
            keyManager.activate(pin);
            byte[] otpKey = keyManager.decryptWithPin(pin);
            // Only authenticators whose pin policy has a positive interval are protected here. One
            // without a policy, or with an interval of 0, is skipped by this call.
            for (MfaAuthenticator authenticator : mfaSecurID.getAuthenticators(MfaAuthenticator.class)) {
                AuthenticatorImpl authenticatorImpl = (AuthenticatorImpl) authenticator;
                ServerConfig config = database.pinPolicyStore.getById(authenticatorImpl.authenticatorId);
                if (config != null && config.interval > 0) {
                    // getAuthMethod returns null when the authenticator has no OTP method, so such
                    // authenticators are passed over instead of causing a failure.
                    AuthMethodImpl authMethod = (AuthMethodImpl) authenticator.getAuthMethod(OtpAuthMethod.class);
                    if (authMethod != null) {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "addOtpAuthProtection", "apply protection");
                        authMethod.addProtection(otpKey);
                    }
                }
            }
            // Setting of type 8 records whether OTP protection is enabled ("1") or not ("0").
            ProvisionResponse setting = database.settingStore.plainDatabase.getSettingDao().getById(8);
            // The flag record is upserted: it is inserted with "1" when absent and overwritten
            // otherwise, so this path adds no second record when one already exists.
            if (setting == null) {
                ProvisionResponse newSetting = new ProvisionResponse();
                newSetting.version = 1;
                newSetting.retryCount = 8;
                newSetting.id = "1";
                database.settingStore.insert(newSetting);
            } else {
                setting.id = "1";
                database.settingStore.update(setting);
            }
        }
    }

    /**
     * Get the crypto object used to protect OTP authentication.
     *
     * @param context the current android context.
     * @return CryptoObject
     * @throws MfaException MfaException
     *
     * @see #getOtpAuthProtectionToken(byte[], BiometricPrompt.CryptoObject, Context)
     * @see #removeOtpAuthProtection(byte[], BiometricPrompt.CryptoObject, Context)
     * @see #updateOtpAuthProtectionPin(byte[], byte[], BiometricPrompt.CryptoObject, Context)
     */
    public static BiometricPrompt.CryptoObject getCryptoObject(Context context) throws MfaException  {
        // Unlike the mutating operations, this method takes no class lock; it only builds a Mac
        // from stored key material.
        if (context == null) {
            throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.j8", "getCryptoObject", "context is null", 2405);
        }
        MfaSecurID.getInstance(context);
        SecurIdCore database = SecurIdCore.getInstance(context);
        MfaKeyManager keyManager = new MfaKeyManager(context, database);
        Mac mac;
        try {
            // An HMAC-SHA256 Mac keyed with seed key 2 backs the crypto object. Any failure while
            // getting the algorithm, loading the key or initialising the Mac becomes MfaException
            // 2401.
            mac = Mac.getInstance("HmacSHA256");
            mac.init(keyManager.getSeedKey(2));
        } catch (Exception e) {
            throw new MfaException(2401);
        }
        // After BiometricPrompt authenticates this object, the caller passes it to
        // getOtpAuthProtectionToken, removeOtpAuthProtection or updateOtpAuthProtectionPin, and
        // each of them checks it with verifyCryptoObject.
        return new BiometricPrompt.CryptoObject(mac);
    }

    /**
     * Get the OTP authentication protection token.

     *
     * @param pin PIN.
     * @param cryptoObject CryptoObject returned by getCryptoObjet().
     * @param context the current android context.
     * @return OTPProtectionToken
     * @throws MfaException MfaException
     */
    public static OtpAuthProtectionToken getOtpAuthProtectionToken(byte[] pin, BiometricPrompt.CryptoObject cryptoObject, Context context) throws MfaException  {
        // Declared outside the lock so the signed token can be returned after the synchronized
        // block has ended.
        SignedProtectionToken token;
        synchronized (AuthenticatorImpl.class) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "getOtpAuthProtectionToken", "start");
            if (context == null) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "getOtpAuthProtectionToken", "context is null");
                throw new MfaException(2405);
            }
            // A token can be produced only after protection has been added; otherwise 2409 is
            // thrown.
            if (!AuthenticatorImpl.isOtpAuthProtectionConfigured(context)) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "getOtpAuthProtectionToken", "protection not configured");
                throw new MfaException(2409);
            }
            // Either credential is enough. When both are given, the PIN branch below wins and the
            // crypto object is ignored.
            if (pin == null && cryptoObject == null) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "getOtpAuthProtectionToken", "pin or cryptoobject is null");
                throw new MfaException(2405);
            }
            MfaSecurID.getInstance(context);
            SecurIdCore database = SecurIdCore.getInstance(context);
            MfaKeyManager keyManager = new MfaKeyManager(context, database);
            byte[] otpKey = null;
            try {
                if (pin != null) {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "getOtpAuthProtectionToken", "get otp key");
                    otpKey = keyManager.decryptWithPin(pin);
                } else {
                    // Without a PIN, the crypto object must pass verifyCryptoObject before the
                    // seed-protected copy of the OTP key is decrypted.
                    keyManager.verifyCryptoObject(cryptoObject);
                    otpKey = keyManager.decryptWithSeed();
                }
                // The token is signed from the plaintext OTP key, which the finally block wipes
                // whether signing succeeds or throws.
                token = SignedProtectionToken.sign(otpKey, context);
            } finally {
                new EncryptionProvider().wipeBytes(otpKey);
            }
        }
        return token;
    }

    /**
     * Whether OTP authentication protection is configured.
     *
     * @param context the current android context.
     * @return is configured
     */
    public static boolean isOtpAuthProtectionConfigured(Context context) {
        // Delegates directly, without taking the class lock that the mutating operations hold.
        return AuthenticatorImpl.isOtpAuthProtectionConfigured(context);
    }

    /**
     * Reapply OTP authentication protection with the same protection token.
     *
     * @param context the current android context.
     * @throws MfaException MfaException
     *
     * @see #removeOtpAuthProtection(byte[], BiometricPrompt.CryptoObject, Context)
     */
    public static void reapplyOtpAuthProtection(Context context)throws MfaException {
        synchronized (AuthenticatorImpl.class) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "reapplyOtpAuthProtection", "start");
            if (context == null) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "reapplyOtpAuthProtection", "context is null");
                throw new MfaException(2405);
            }
            // Reapplying needs no PIN because the key comes from decryptWithSeed, but it works
            // only once protection has been added.
            if (!AuthenticatorImpl.isOtpAuthProtectionConfigured(context)) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "reapplyOtpAuthProtection", "protection is not configured");
                throw new MfaException(2409);
            }
            MfaSecurID mfaSecurID = MfaSecurID.getInstance(context);
            SecurIdCore database = SecurIdCore.getInstance(context);
            // The key is decrypted before the try, so the finally wipe covers every later step
            // that can fail.
            byte[] otpKey = new MfaKeyManager(context, database).decryptWithSeed();
            try {
                for (MfaAuthenticator authenticator : mfaSecurID.getAuthenticators(MfaAuthenticator.class)) {
                    AuthenticatorImpl authenticatorImpl = (AuthenticatorImpl) authenticator;
                    ServerConfig config = database.pinPolicyStore.getById(authenticatorImpl.authenticatorId);
                    // Authenticators without a pin policy are left untouched; for the rest, the
                    // policy interval decides whether protection is added or removed.
                    if (config != null) {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "reapplyOtpAuthProtection", "pin policy is not null");
                        AuthMethodImpl authMethod = (AuthMethodImpl) authenticator.getAuthMethod(OtpAuthMethod.class);
                        if (authMethod != null) {
                            // A positive interval adds protection, and continue skips the removal.
                            // An interval of 0 or less falls through to removeProtection.
                            if (config.interval > 0) {
                                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "reapplyOtpAuthProtection", "add protection");
                                authMethod.addProtection(otpKey);
                                continue;
                            }
                            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "reapplyOtpAuthProtection", "remove protection");
                            authMethod.removeProtection(otpKey);
                        }
                    }
                }
                // The flag is always recorded as "1" here, even if the loop has just removed
                // protection from every authenticator.
                ProvisionResponse setting = database.settingStore.plainDatabase.getSettingDao().getById(8);
                if (setting == null) {
                    ProvisionResponse newSetting = new ProvisionResponse();
                    newSetting.version = 1;
                    newSetting.retryCount = 8;
                    newSetting.id = "1";
                    database.settingStore.insert(newSetting);
                } else {
                    setting.id = "1";
                    database.settingStore.update(setting);
                }
            } finally {
                new EncryptionProvider().wipeBytes(otpKey);
            }
        }
    }

    /**
     * Remove OTP authentication protection.
     *
     * @param pin PIN
     * @param cryptoObject CryptoObject
     * @param context the current android context.
     * @throws MfaException MfaException
     *
     * @see #addOtpAuthProtection(byte[], Context)
     * @see #getOtpAuthProtectionToken(byte[], BiometricPrompt.CryptoObject, Context)
     */
    public static void removeOtpAuthProtection(byte[] pin, BiometricPrompt.CryptoObject cryptoObject, Context context) throws MfaException {
        synchronized (AuthenticatorImpl.class) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "removeOtpAuthProtection", "start");
            if (context == null) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "removeOtpAuthProtection", "context is null");
                throw new MfaException(2405);
            }
            // Removal requires configured protection; otherwise 2409 is thrown.
            if (!AuthenticatorImpl.isOtpAuthProtectionConfigured(context)) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "removeOtpAuthProtection", "context is null");
                throw new MfaException(2409);
            }
            MfaSecurID mfaSecurID = MfaSecurID.getInstance(context);
            SecurIdCore database = SecurIdCore.getInstance(context);
            MfaKeyManager keyManager = new MfaKeyManager(context, database);
            boolean verificationRequired;
            // With neither credential, removal goes ahead only if no authenticator reports
            // isOtpAuthProtected and none has a policy with a positive interval. Any such
            // authenticator throws 2405 before the key is touched.
            if (pin == null && cryptoObject == null) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "removeOtpAuthProtection", "pin and crypto object are null");
                // Without a PIN or crypto object, removal is only allowed when no authenticator requires protection.
                for (MfaAuthenticator authenticator : mfaSecurID.getAuthenticators(MfaAuthenticator.class)) {
                    if (authenticator.isOtpAuthProtected()) {
                        LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "removeOtpAuthProtection",
                                "authenticator is protected");
                        throw new MfaException(2405);
                    }
                    AuthenticatorImpl authenticatorImpl = (AuthenticatorImpl) authenticator;
                    ServerConfig config = database.pinPolicyStore.getById(authenticatorImpl.authenticatorId);
                    if (config != null && config.interval > 0) {
                        LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "removeOtpAuthProtection", "pin required");
                        throw new MfaException(2405);
                    }
                }
                // No credential was given, so verification is skipped and the key is read through
                // decryptWithSeed alone.
                verificationRequired = false;
            } else {
                verificationRequired = true;
            }
            byte[] otpKey;
            // A supplied PIN takes precedence, and the crypto object is then ignored.
            if (pin != null) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "removeOtpAuthProtection", "pin is not null");
                otpKey = keyManager.decryptWithPin(pin);
            } else {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "removeOtpAuthProtection", "is verificationRequired " + verificationRequired);
                // The crypto object is checked only when the caller passed one; the no-credential
                // path reaches this point only after passing the loop above.
                if (verificationRequired) {
                    keyManager.verifyCryptoObject(cryptoObject);
                }
                otpKey = keyManager.decryptWithSeed();
            }
            try {
                // Unlike add, removal strips protection from every authenticator that has an OTP
                // method, whatever its pin policy.
                for (MfaAuthenticator authenticator : mfaSecurID.getAuthenticators(MfaAuthenticator.class)) {
                    AuthMethodImpl authMethod = (AuthMethodImpl) authenticator.getAuthMethod(OtpAuthMethod.class);
                    if (authMethod != null) {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "removeOtpAuthProtection", "remove protection");
                        authMethod.removeProtection(otpKey);
                    }
                }
                // Deactivation and the "0" flag happen only after every removal succeeds. If a
                // removeProtection call throws, the key manager stays active and the flag keeps
                // its previous value.
                keyManager.deactivate();
                ProvisionResponse setting = database.settingStore.plainDatabase.getSettingDao().getById(8);
                if (setting == null) {
                    ProvisionResponse newSetting = new ProvisionResponse();
                    newSetting.version = 1;
                    newSetting.retryCount = 8;
                    newSetting.id = "0";
                    database.settingStore.insert(newSetting);
                } else {
                    setting.id = "0";
                    database.settingStore.update(setting);
                }
            } finally {
                new EncryptionProvider().wipeBytes(otpKey);
            }
        }
    }

    /**
     * Update user PIN. The old PIN or a crypto object is required.
     *
     * @param oldPin old pin
     * @param newPin new pin
     * @param cryptoObject CryptoObject
     * @param context the current android context.
     * @throws MfaException MfaException
     */
    public static void updateOtpAuthProtectionPin(byte[] oldPin, byte[] newPin, BiometricPrompt.CryptoObject cryptoObject, Context context) throws MfaException {
        synchronized (AuthenticatorImpl.class) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionPin", "start");
            if (context == null) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionPin", "context is null");
                throw new MfaException(2405);
            }
            if (!AuthenticatorImpl.isOtpAuthProtectionConfigured(context)) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionPin", "protection is not configured");
                throw new MfaException(2409);
            }
            // The new PIN follows the same 4-to-10-byte rule as addOtpAuthProtection, and it is
            // checked before any key is decrypted.
            if (newPin == null) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionPin", "new pin is null");
                throw new MfaException(2406);
            }
            if (newPin.length < 4 || newPin.length > 10) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionPin", "pin length is not correct");
                throw new MfaException(2407);
            }
            // The old key is recovered with the old PIN when one is given, otherwise through the
            // verified crypto object and decryptWithSeed, with the same precedence as removal.
            if (oldPin == null && cryptoObject == null) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionPin",
                        "old pin or cryptoobject is null");
                throw new MfaException(2405);
            }
            MfaSecurID mfaSecurID = MfaSecurID.getInstance(context);
            SecurIdCore database = SecurIdCore.getInstance(context);
            MfaKeyManager keyManager = new MfaKeyManager(context, database);
            byte[] oldOtpKey;
            if (oldPin != null) {
                oldOtpKey = keyManager.decryptWithPin(oldPin);
            } else {
                keyManager.verifyCryptoObject(cryptoObject);
                oldOtpKey = keyManager.decryptWithSeed();
            }
            // The old key is read first, then the old activation is replaced with one for the new
            // PIN. Only after that does decryptWithPin(newPin) run, matching the
            // activate-then-decrypt order in addOtpAuthProtection.
            keyManager.deactivate();
            keyManager.activate(newPin);
            byte[] newOtpKey = keyManager.decryptWithPin(newPin);
            try {
                // Every authenticator with an OTP method is re-keyed from the old key to the new
                // one, whatever its pin policy.
                for (MfaAuthenticator authenticator : mfaSecurID.getAuthenticators(MfaAuthenticator.class)) {
                    AuthMethodImpl authMethod = (AuthMethodImpl) authenticator.getAuthMethod(OtpAuthMethod.class);
                    if (authMethod != null) {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "updateOtpAuthProtectionPin", "update protection");
                        authMethod.updateProtection(oldOtpKey, newOtpKey);
                    }
                }
                // The flag stays "1" after a PIN change, and the record is still upserted in case
                // it was missing.
                ProvisionResponse setting = database.settingStore.plainDatabase.getSettingDao().getById(8);
                if (setting == null) {
                    ProvisionResponse newSetting = new ProvisionResponse();
                    newSetting.version = 1;
                    newSetting.retryCount = 8;
                    newSetting.id = "1";
                    database.settingStore.insert(newSetting);
                } else {
                    setting.id = "1";
                    database.settingStore.update(setting);
                }
            } finally {
                // Both plaintext keys are wiped in finally, even when re-keying an authenticator
                // or writing the flag throws.
                CryptoHelper cryptoHelper = new EncryptionProvider();
                cryptoHelper.wipeBytes(oldOtpKey);
                cryptoHelper.wipeBytes(newOtpKey);
            }
        }
    }

    /**
     * This method can be used to update the currently cached
     * <code>AuthenticatorPolicy</code> values for this <code>Authenticator</code>.
     *
     * @param callback the <code>AuthenticatorCallback</code> which will handle completion events.
     * @see AuthenticatorPolicy
     */
    public abstract Future<MfaStatus> refreshAuthenticatorPolicies(AuthenticatorCallback callback );

    /**
     * Gets OTP authentication protection.
     *
     * @return true: enabled, false: disabled
     */
    public abstract boolean isOtpAuthProtected();
}
