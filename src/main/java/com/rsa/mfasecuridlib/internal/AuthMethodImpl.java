/*
 * Wraps one stored token as an OTP authentication method: it computes passcodes, signs transaction
 * data, and adds, changes or removes a protection key on the token seed. The constructor reads the
 * token's serialized payload through init, which decodes it into a cached SecurIdTokenRecord and
 * creates the TransactionSigner that later calls share. Most token operations first confirm
 * through tokenExists that the authenticator-method record is still in the store, then work from
 * the cached record. Protection changes write the re-encrypted seed and a flag in the
 * authenticator record, then reload the cache. The token operations and protection methods are
 * synchronized on the instance, and OTP computation also locks the signer, whose pinHelper it
 * mutates.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.method.OtpAuthMethod;
import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.DisabledTokenException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidLengthException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.InvalidPinException;
import com.rsa.mfasecuridlib.exception.InvalidPinLengthException;
import com.rsa.mfasecuridlib.exception.InvalidTdpLengthException;
import com.rsa.mfasecuridlib.exception.InvalidTokenOperationException;
import com.rsa.mfasecuridlib.exception.InvalidTxDataLengthException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.exception.TokenNotFoundException;
import com.rsa.mfasecuridlib.exception.TransactionSigningException;
import com.rsa.mfasecuridlib.model.OtpAuthProtectionToken;
import com.rsa.mfasecuridlib.model.token.Otp;
import com.rsa.mfasecuridlib.model.token.TokenMetadata;
import com.rsa.mfasecuridlib.model.token.TransactionSignature;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class AuthMethodImpl extends OtpAuthMethod implements CompletionListener {

    /**
     * Taken from the payload record's counter; the constructor rejects values below 1. Used to
     * look up the authenticator-method record and, together with the serial number, in hashCode.
     */
    public final int tokenId;
    /**
     * Offset of the token's serialized payload in the token store; init and the protection methods
     * reload tokenEntry from it.
     */
    public final int recordId;
    /**
     * Copied from the decoded token record once init has run; equals compares it ignoring case,
     * and tokenExists looks the method up by it.
     */
    public final String serialNumber;
    /**
     * May be null; getOtp then rejects protected MFA tokens with 1207, and computeOtp uses it to
     * derive the key that unwraps a protected seed.
     */
    public final MfaKeyManager keyMaterialSource;

    /**
     * Kept so that the protection methods can rebuild tokenEntry with the same context init used.
     */
    public final EncryptedKeyStore securityContext;

    /**
     * Used to wrap pins in SecretHolder instances and to wipe byte arrays after use.
     */
    public final EncryptionProvider keyBuffer;
    public final SecurIdCore tokenStore;
    /**
     * Created by init; holds the store, settings and crypto factory used to write token records,
     * validate tokens and sign.
     */
    public TransactionSigner tokenOperations;

    /**
     * Cached decoded token. validateTxOnDisabled, computeOtp and the signing methods read this
     * copy rather than the store, so it is replaced after each protection change and mutated in
     * place by disableToken.
     */
    public SecurIdTokenRecord tokenEntry;

    /**
     * Order matters here: recordId and tokenStore must be set before init reads them, and
     * serialNumber can only be read after init has filled tokenEntry. A missing token payload
     * surfaces as TokenNotFoundException 1204 from init.
     */
    public AuthMethodImpl(PayloadRecord tokenEntity, SecurIdCore tokenStore, EncryptedKeyStore securityContext, MfaKeyManager authObject) throws InvalidParameterException, EncryptFailException, TokenNotFoundException, CryptoInitializationException, DecryptFailException {
        if ((securityContext == null) || (tokenStore == null)) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k8", "authenticator method constructor data is null");
            throw new InvalidParameterException(1201);
        }
        int id = tokenEntity.counter;
        if (id > 0) {
            this.tokenId = id;
            this.recordId = tokenEntity.offset;
            this.keyBuffer = new EncryptionProvider();
            this.tokenStore = tokenStore;
            this.keyMaterialSource = authObject;

            this.securityContext = securityContext;
            init(securityContext);
            this.serialNumber = this.tokenEntry.tokenRecord.serialNumber;
        } else {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k8", "authenticator method id isn't correct");
            throw new InvalidParameterException(1203);
        }
    }

    /**
     * Looks the method up by serial number in the authenticator-method store, so the answer
     * reflects the store at call time, not the cached record.
     */
    public final boolean tokenExists() {
        return tokenStore.authMethodStore.getBySerialNumber(this.serialNumber) != null;
    }

    /**
     * Two-step lookup: the method record by tokenId, then the authenticator record by that
     * record's index. Returns null if either step finds nothing; isMfaToken and isProtected then
     * report false, and the protection methods do nothing.
     */
    public final ServerResponseRecord findTokenRecord() {
        PayloadRecord tokenEntity = tokenStore.authMethodStore.getById(this.tokenId);

        ServerResponseRecord cfg = null;

        if (tokenEntity != null) {
            cfg = tokenStore.authenticatorStore.getById(tokenEntity.index);
        }
        return cfg;
    }

    @Override
    public synchronized TokenMetadata getTokenMetadata() {
        return tokenEntry.tokenRecord;
    }

    @Override
    public synchronized void delete() {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "delete", "start");
        PayloadRecord tokenEntity = this.tokenStore.authMethodStore.getById(this.tokenId);
        if (tokenEntity != null) {

            SerializedPayload record = this.tokenStore.tokenStore.findById(
                    tokenEntity.offset);
            if (record != null) {
                this.tokenStore.tokenStore.delete(record);
            }

            this.tokenStore.authMethodStore.delete(new PayloadRecord[]{tokenEntity});
        }
    }

    @Override
    public synchronized Otp getOtp(byte[] pin, OtpAuthProtectionToken otpAuthProtectionToken) throws MfaException {
        if (!tokenExists()) {
            throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.k8", "getOtp", "does not exist", 1205);
        }
        if (this.isMfaToken()) {
            ServerResponseRecord cfg = this.findTokenRecord();
            if (cfg != null) {

                ServerConfig policy = this.tokenStore.pinPolicyStore.getById(cfg.code);
                if (policy != null) {

                    // A positive policy interval demands protection, while zero or less demands
                    // that the token be unprotected. Either mismatch fails before any key material
                    // is touched.
                    if (policy.interval > 0) {
                        if (!this.isProtected()) {
                            throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.k8", "checkForPinPolicy", "missing protection", 1213);

                        }
                    } else {
                        if (this.isProtected()) {
                            throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.k8", "checkForPinPolicy", "protection is not synchronized", 1212);
                        }
                    }
                }
            }
            if (this.isProtected()) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "getOtp", "token is protected");
                if (otpAuthProtectionToken != null) {
                    byte[] data = null;
                    MfaKeyManager authObject = this.keyMaterialSource;
                    if ((authObject != null) && (otpAuthProtectionToken instanceof SignedProtectionToken)) {
                        try {
                            // The decrypted key data is wiped in the finally block whether
                            // verification passes or throws.
                            data = authObject.decryptWithSeed();
                            SignedProtectionToken otpAuthProtectionTokenImpl = (SignedProtectionToken) otpAuthProtectionToken;
                            if (otpAuthProtectionTokenImpl.verify(data, authObject.context)) {
                                if ((System.currentTimeMillis() - otpAuthProtectionTokenImpl.timestamp) <= 0L) {
                                } else {
                                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k8", "computeOtp", "expired protection token");
                                    throw new InvalidParameterException(1209);
                                }
                            } else {
                                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k8", "computeOtp", "key verification failed");
                                throw new InvalidParameterException(1208);
                            }
                        } finally {
                            this.keyBuffer.wipeBytes(data);
                        }
                    } else {
                        throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.k8", "computeOtp", "invalid configuration", 1207);
                    }
                } else {
                    throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.k8", "computeOtp", "otpAuthProtectionToken is null", 1210);
                }
            }
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "getOtp", "for authenticator method with pin ");
        // Non-MFA tokens skip the protection-token check entirely, even when protected, and go
        // straight to computeOtp.
        return this.computeOtp(pin, false);
    }

    @Override
    public synchronized Otp getNextOtp(byte[] pin) throws MfaException {
        if (!tokenExists()) {
            throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.k8", "getNextOtp", "does not exist", 1205);
        }
        if (this.isMfaToken()) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k8", "getNextOtp", "otp is not supported for mfa authenticator");
            throw new InvalidTokenOperationException(1214);
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "getNextOtp", "for authenticator method with pin");
        return this.computeOtp(pin, true);
    }

    /**
     * True only when an authenticator record exists and its retryCount equals 2.
     */
    public synchronized boolean isMfaToken() {
        ServerResponseRecord authenticatorRecord = this.findTokenRecord();
        if (authenticatorRecord != null) {
            return authenticatorRecord.retryCount == 2;
        }

        return false;
    }

    /**
     * The authenticator's expiresAt serves as the protection flag: the protection methods set it
     * to 1 and 0, and any positive value counts as protected.
     */
    public synchronized boolean isProtected() {
        ServerResponseRecord authenticatorRecord = this.findTokenRecord();
        if (authenticatorRecord != null) {
            return authenticatorRecord.expiresAt > 0;
        }

        return false;
    }

    /**
     * Does nothing if there is no authenticator record or it is already flagged. The seed is
     * re-encrypted and stored first, then the flag is written, then tokenEntry is reloaded; if the
     * store update throws, the flag stays 0.
     */
    public synchronized void addProtection(byte[] key) throws MfaException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "addProtection", "start");
        ServerResponseRecord authenticator = this.findTokenRecord();

        if (authenticator != null) {
            if (authenticator.expiresAt == 0) {
                TransactionSigner signer = this.tokenOperations;
                SecurIdTokenRecord entry = this.tokenEntry;
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "addProtection", "start");
                SerializedPayload stored = signer.store.tokenStore.findByName(entry.tokenRecord.serialNumber);
                if (stored == null) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "addProtection", "token not found");
                    throw new TokenNotFoundException(2041);
                }
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "addProtection", "token is not protected");
                // encrypt the seed with the protection key
                byte[] seed = entry.seedData.decrypt();
                // The holder's decrypted value is the plain seed. The result, encrypted with the
                // caller's key, is what the holder stores next.
                byte[] protectedSeed = signer.factory.encrypt(seed, key);
                entry.seedData.setEncryptedSecret(protectedSeed);
                SerializedPayload updated = new TokenRecordConverter(signer.settings, signer.factory).recordToEntity(entry);
                // The stored payload's protocolVersion is carried onto the converted entity, so
                // the update keeps the version already in the store.
                updated.protocolVersion = stored.protocolVersion;
                signer.store.tokenStore.update(new SerializedPayload[]{updated});

                authenticator.expiresAt = 1;
                this.tokenStore.authenticatorStore.update(authenticator);

                // Reloaded by recordId with the instance's own security context, so the cached
                // entry matches what was just written.
                SerializedPayload record = this.tokenStore.tokenStore.findById(this.recordId);
                this.tokenEntry = new TokenRecordConverter(
                        this.securityContext, new EncryptionProvider()).entityToRecord(record);
            }
        }
    }

    /**
     * Only acts when the flag is exactly 1; otherwise, or with no authenticator record, it returns
     * quietly. The steps mirror addProtection: the seed is decrypted with the caller's key and
     * stored, the flag is set to 0, and tokenEntry is reloaded.
     */
    public synchronized void removeProtection(byte[] key) throws MfaException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "removeProtection", "start");
        ServerResponseRecord authenticator = this.findTokenRecord();

        if (authenticator != null) {

            if (authenticator.expiresAt == 1) {

                TransactionSigner signer = this.tokenOperations;
                SecurIdTokenRecord entry = this.tokenEntry;
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "removeProtection", "start");
                SerializedPayload stored = signer.store.tokenStore.findByName(entry.tokenRecord.serialNumber);
                if (stored == null) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "removeProtection", "token is not found");
                    throw new TokenNotFoundException(2041);
                }
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "removeProtection", "token protected");
                // decrypt the seed with the protection key
                byte[] protectedSeed = entry.seedData.decrypt();
                byte[] seed = signer.factory.decrypt(protectedSeed, key);
                entry.seedData.setEncryptedSecret(seed);
                SerializedPayload updated = new TokenRecordConverter(signer.settings, signer.factory).recordToEntity(entry);
                updated.protocolVersion = stored.protocolVersion;
                signer.store.tokenStore.update(new SerializedPayload[]{updated});

                authenticator.expiresAt = 0;
                this.tokenStore.authenticatorStore.update(authenticator);

                SerializedPayload record = this.tokenStore.tokenStore.findById(this.recordId);
                this.tokenEntry = new TokenRecordConverter(
                        this.securityContext, new EncryptionProvider()).entityToRecord(record);
            }
        }
    }

    /**
     * Requires the token to be flagged protected. The seed is decrypted with oldKey and encrypted
     * with newKey in one pass, so only the newly encrypted form is written to the store.
     */
    public synchronized void updateProtection(byte[] oldKey, byte[] newKey) throws MfaException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "updateProtection", "start");
        ServerResponseRecord authenticator = this.findTokenRecord();

        if (authenticator != null) {

            if (authenticator.expiresAt == 1) {

                TransactionSigner signer = this.tokenOperations;
                SecurIdTokenRecord entry = this.tokenEntry;
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "updateProtection", "start");
                SerializedPayload stored = signer.store.tokenStore.findByName(entry.tokenRecord.serialNumber);
                if (stored == null) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "updateProtection", "token not found");
                    throw new TokenNotFoundException(2041);
                }
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "updateProtection", "token protected");
                // re-encrypt the seed from the old key to the new key
                byte[] protectedSeed = entry.seedData.decrypt();
                byte[] seed = signer.factory.decrypt(protectedSeed, oldKey);
                byte[] reprotectedSeed = signer.factory.encrypt(seed, newKey);
                entry.seedData.setEncryptedSecret(reprotectedSeed);
                SerializedPayload updated = new TokenRecordConverter(signer.settings, signer.factory).recordToEntity(entry);
                updated.protocolVersion = stored.protocolVersion;
                signer.store.tokenStore.update(new SerializedPayload[]{updated});

                authenticator.expiresAt = 1;
                this.tokenStore.authenticatorStore.update(authenticator);

                SerializedPayload record = this.tokenStore.tokenStore.findById(this.recordId);
                this.tokenEntry = new TokenRecordConverter(
                        this.securityContext, new EncryptionProvider()).entityToRecord(record);
            }
        }
    }

    @Override
    public synchronized HashMap<String, byte[]> getDataFromTransactionDataPayload(byte[] tdp) throws InvalidTokenOperationException, CryptoInitializationException, InvalidParameterException, TransactionSigningException, EncryptFailException, DecryptFailException, InvalidTdpLengthException, TokenNotFoundException, CryptoException, InvalidLengthException, DisabledTokenException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "getDataFromTDP", "start");
        if (!tokenExists()) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.k8", "getDataFromTDP", "does not exist", 1205);
        } else if (tdp == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.k8", "getDataFromTDP", "data is null", 1221);
        }
        this.validateTxOnDisabled();

        TdpParser tdpHelper = new TdpParser(tdp);
        tdpHelper.validate = false;
        tdpHelper.process();

        String serialNumber = tdpHelper.serialNumber;

        TransactionSigner signer = this.tokenOperations;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getDataFromTdp", "start");
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getTokenRecord", "start");
        // The serial must be 1 to 12 characters, all digits. For example, a 13-digit serial or one
        // containing a letter fails with 2040.
        if (serialNumber == null || serialNumber.length() > 12 || serialNumber.length() == 0
                || !TokenRecordManager.isDigitsOnly(serialNumber)) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.sb", "validateSerialNumber", "data is invalid", 2040);
        }
        SerializedPayload stored = signer.store.tokenStore.findByName(serialNumber);
        if (stored == null) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "getTokenRecord", "token not found");
            throw new TokenNotFoundException(2041);
        }
        // Decoded with the signer's settings and factory rather than the instance's security
        // context.
        SecurIdTokenRecord entry = new TokenRecordConverter(signer.settings, signer.factory).entityToRecord(stored);
        // transaction data payloads are only supported for ALG_SIDC tokens
        if (entry.tokenRecord.algorithm != 4) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "getDataFromTdp", "invalid algorithm");
            throw new InvalidTokenOperationException(2048);
        }
        signer.validateToken(entry);
        return new KeyDeriver(entry).extractTdpData(tdp, tdpHelper);

    }

    @Override
    public synchronized TransactionSignature getSignatureForTransactionDataPayload(byte[] tdp, byte[] pin) throws InvalidTdpLengthException, InvalidParameterException, TransactionSigningException, InvalidPinLengthException, InvalidPinException, DecryptFailException, EncryptFailException, InvalidTokenOperationException, TokenNotFoundException, CryptoInitializationException, InvalidLengthException, CryptoException, DisabledTokenException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "generateSignatureForTdp", "start");
        if (!tokenExists()) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.k8", "generateSignatureForTdp", "does not exist", 1205);
        }
        this.validateTxOnDisabled();

        SecretHolder p = new SecretHolder(this.keyBuffer);
        try {
            p.setEncryptedSecret(pin);
            this.keyBuffer.wipeBytes(pin);

            TdpParser tdpHelper = new TdpParser(tdp);
            tdpHelper.validate = false;
            tdpHelper.process();

            String serialNumber = tdpHelper.serialNumber;

            if (!this.tokenEntry.tokenRecord.serialNumber.equalsIgnoreCase(serialNumber)) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k8", "generateSignatureForTdp", "serial number is not matching");
                throw new InvalidTokenOperationException(1220);
            }

            return this.tokenOperations.generateSignatureForTdp(this.tokenEntry, p, tdp, tdpHelper);
        } finally {
            // Clears the held pin on both the success and the exception path.
            p.clear();
        }
    }

    /**
     * Checks the cached record's disabled and expiry state and derives an unwrap key for protected
     * tokens. Then, under the signer's lock, it validates the pin and builds the passcode, with
     * KeyDeriver for algorithm 4 and OathCodeGenerator otherwise. getNext shifts the time one
     * interval forward, and a null pin is treated as empty.
     */
    public final synchronized Otp computeOtp(byte[] pin, boolean getNext) throws EncryptFailException, DecryptFailException, ExpiredTokenException, InvalidPinLengthException, InvalidParameterException, InvalidPinException, CryptoException, InvalidLengthException, DisabledTokenException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "computeOtp", "start");

        byte[] pass = pin;
        if (pass == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.k8", "computeOtp", "pin is null");
            pass = new byte[]{};
        }

        SecretHolder pinHandler = new SecretHolder(this.keyBuffer);
        pinHandler.setEncryptedSecret(pass);

        // The caller's array is wiped right after it is copied into the holder, so callers cannot
        // reuse the pin array afterwards.
        this.keyBuffer.wipeBytes(pass);

        SecurIdTokenRecord securIdTokenRecord = this.tokenEntry;
        TokenRecord knoxTokenRecord = securIdTokenRecord.tokenRecord;
        if (knoxTokenRecord != null) {
            long timeMillis = System.currentTimeMillis();

            if (getNext) {
                // For example, with a 60-second interval the expiry check is made against a time
                // 60000 ms ahead of now.
                timeMillis += knoxTokenRecord.interval * 1000L;
            }

            if (knoxTokenRecord.disabled > 0) {
                throw new DisabledTokenException(1206);
            } else if (knoxTokenRecord.isTokenExpired(timeMillis)) {
                // an expiration date of 2035/12/31 is not treated as expired
                boolean v = true;
                SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
                f.setTimeZone(TimeZone.getTimeZone("GMT-0"));
                try {
                    Date tokenDate = new Date(knoxTokenRecord.expirationDate);

                    Date infiniteDate = f.parse("2035/12/31");

                    Calendar tokenDateCal = Calendar.getInstance();
                    tokenDateCal.setTime(tokenDate);
                    int tokenDay = tokenDateCal.get(Calendar.DAY_OF_MONTH);
                    int tokenMonth = tokenDateCal.get(Calendar.MONTH);
                    int tokenYear = tokenDateCal.get(Calendar.YEAR);

                    Calendar infiniteDateCal = Calendar.getInstance();
                    infiniteDateCal.setTime(infiniteDate);
                    int infiniteDay = infiniteDateCal.get(Calendar.DAY_OF_MONTH);
                    int infiniteMonth = infiniteDateCal.get(Calendar.MONTH);
                    int infiniteYear = infiniteDateCal.get(Calendar.YEAR);

                    // Only day, month and year are compared, so any time of day on that date
                    // counts as a match.
                    if ((tokenDay == infiniteDay) && (tokenMonth == infiniteMonth) && (tokenYear == infiniteYear)) {
                        v = false;
                    }
                } catch (ParseException e) {
                    // unparsable date: the token stays expired
                }

                if (v) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k8", "computeOtp", "token is expired");
                    throw new ExpiredTokenException(1202);
                }
            }
        }

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "computeOtp", "start retrieving otp");

        SecretHolder tokenKey = null;
        if (this.isProtected()) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "computeOtp", "token is protected");
            tokenKey = new SecretHolder(this.keyBuffer);
            // A non-empty pin derives the unwrap key through decryptWithPin; an empty pin falls
            // back to decryptWithSeed.
            if (pass.length > 0) {
                tokenKey.setEncryptedSecret(this.keyMaterialSource.decryptWithPin(pinHandler.decrypt()));
            } else {
                tokenKey.setEncryptedSecret(this.keyMaterialSource.decryptWithSeed());
            }
        }

        TransactionSigner signer = this.tokenOperations;
        SecurIdTokenRecord entry = this.tokenEntry;
        long currentTimeMillis = System.currentTimeMillis();
        Otp securIdOtp;
        // The signer's pinHelper is mutated further down, so this block locks the signer as well
        // as this instance.
        synchronized (signer) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getOtp", "start");
            // A negative clock value is rejected with the same 2040 as a missing record.
            if (entry == null || currentTimeMillis < 0L) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "getOtp", "data is null");
                throw new InvalidParameterException(2040);
            }
            byte[] pinData = pinHandler.decrypt();
            if (pinData == null) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "getOtp", "pin data is null");
                throw new InvalidParameterException(2040);
            }
            TokenRecord tokenRecord = entry.tokenRecord;
            // Allowed pin lengths are empty or at least 4, with a cap of 64 for algorithm 4 and 8
            // for algorithm 1. For example, a 3-byte pin fails as short, and a 9-byte pin fails
            // only for algorithm 1.
            boolean shortPin = pinData.length > 0 && pinData.length < 4;
            int algorithm = tokenRecord.algorithm;
            boolean longPin = algorithm == 4 && pinData.length > 64;
            boolean aesPin = algorithm == 1 && pinData.length > 8;
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getOtp",
                    "params: short pin " + shortPin + " ; long pin " + longPin + " ; aes pin" + aesPin);
            if (shortPin || longPin || aesPin) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "getOtp", "invalid pin data");
                throw new InvalidPinLengthException(2042);
            }
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getPinType", "start");
            int pinStyle = tokenRecord.type;
            // Type 33 requires alphanumeric pins for algorithm 4 and digit-only pins for algorithm
            // 1, and type 31 requires alphanumeric pins. Other types skip the character check. The
            // decrypted pin copy is wiped before each InvalidPinException.
            if (pinStyle == 33) {
                int pinAlgorithm = tokenRecord.algorithm;
                if (pinAlgorithm == 4) {
                    if (!signer.isAlphanumeric(pinData)) {
                        LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "getPinType", "invalid pin for ALG_SIDC");
                        ((CryptoHelper) signer.factory).wipeBytes(pinData);
                        throw new InvalidPinException(2043);
                    }
                } else if (pinAlgorithm == 1 && !signer.isDigits(pinData)) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "getPinType", "invalid pin for ALG_SIDA_TIME");
                    ((CryptoHelper) signer.factory).wipeBytes(pinData);
                    throw new InvalidPinException(2044);
                }
            } else if (pinStyle == 31 && !signer.isAlphanumeric(pinData)) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "getPinType", "invalid pin for PINSTYLE_FOB");
                ((CryptoHelper) signer.factory).wipeBytes(pinData);
                throw new InvalidPinException(2045);
            }
            int interval = tokenRecord.interval;
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getSecondsRemaining", "start");
            // A zero or negative interval is rejected here because the interval is a divisor in
            // the remaining-seconds and time-step arithmetic below.
            if (interval <= 0) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "getSecondsRemaining", "token is null");
                throw new InvalidParameterException(2040);
            }
            // Seconds left in the current interval, counted from the time of day in UTC. For
            // example, at 45 s past a minute with a 60-second interval the result is 60 - 45 = 15;
            // exactly on a boundary it is 60, never 0.
            int secondsRemaining = interval - (int) (currentTimeMillis % 86400000L / 1000L) % interval;
            SecretHolder seedHolder = entry.seedData;
            // The decrypted seed lives only in a new holder. entry.seedData keeps the protected form.
            if (tokenKey != null) {
                // unprotect the seed with the token key
                byte[] keyData = tokenKey.decrypt();
                byte[] protectedSeed = seedHolder.decrypt();
                // If either value is missing, seedHolder stays as entry.seedData, which still
                // holds the protected form.
                if (keyData != null && protectedSeed != null) {
                    byte[] seed = ((CryptoHelper) signer.factory).decrypt(protectedSeed, keyData);
                    seedHolder = new SecretHolder(signer.factory);
                    seedHolder.setEncryptedSecret(seed);
                    ((CryptoHelper) signer.factory).wipeBytes(seed);
                }
            }
            if (4 == tokenRecord.algorithm) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getOtp", "SecurIDLibConstants.ALG_SIDC");
                // getNext adds one interval; with interval 60 the time used is now plus 60000 ms.
                long otpTime = (long) (getNext ? 1 : 0) * tokenRecord.interval * 1000L + currentTimeMillis;
                // The engine reads the seed from the record, so the unwrapped seed is placed there
                // for the computation and the protected form is put back afterwards.
                byte[] storedSeed = null;
                // The two holders differ only when a protected seed was unwrapped above.
                if (seedHolder != entry.seedData) {
                    storedSeed = entry.seedData.decrypt();
                    byte[] plainSeed = seedHolder.decrypt();
                    entry.seedData.setEncryptedSecret(plainSeed);
                    ((CryptoHelper) signer.factory).wipeBytes(plainSeed);
                }
                try {
                    KeyDeriver engine = new KeyDeriver(entry);
                    long timeStep = otpTime / 1000L / tokenRecord.interval;
                    String passcode;
                    // For type 31 the OTP is computed without the pin and the pin text is placed
                    // in front of it; for example, pin 1234 and OTP 567890 give 1234567890. Other
                    // types pass the pin into the computation.
                    if (31 == pinStyle) {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getOtp", "PINSTYLE_FOB");
                        byte[] noPin = new byte[0];
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "computeShortOtp", "start");
                        String otp = engine.computeShortOtp(otpTime, noPin);
                        passcode = new String(pinData) + otp;
                    } else {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getOtp", "NOT FOB");
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "computeShortOtp", "start");
                        passcode = engine.computeShortOtp(otpTime, pinData);
                    }
                    securIdOtp = new TransactionSigner.OtpToken(passcode, secondsRemaining);
                } finally {
                    // Restores the protected seed even if the computation throws, so the cached
                    // record does not keep the unwrapped seed.
                    if (storedSeed != null) {
                        entry.seedData.setEncryptedSecret(storedSeed);
                        ((CryptoHelper) signer.factory).wipeBytes(storedSeed);
                    }
                }
            } else {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getOtp", "getPasscode");
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getPasscode", "start");
                if (seedHolder == null) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "getPasscode", "data is null");
                    throw new InvalidParameterException(2040);
                }
                OathCodeGenerator generator = new OathCodeGenerator();
                int digits = tokenRecord.length;
                int[] otpDigits = new int[digits];
                generator.setDigits(digits);
                byte[] pinCopy = pinHandler.decrypt();
                byte[] pinBytes;
                // For type 33, a pin longer than the OTP keeps only its trailing bytes; for
                // example, the 8-byte pin 12345678 with 6 digits becomes 345678. This also keeps
                // the pinpad addition below within the OTP digits.
                if (pinCopy.length > digits && tokenRecord.type == 33) {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getPasscode", "pin pinpad mode");
                    // keep only the last digits of the pin
                    pinBytes = new byte[digits];
                    System.arraycopy(pinCopy, pinCopy.length - digits, pinBytes, 0, digits);
                } else {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getPasscode", "pin is not pinpad");
                    pinBytes = new byte[pinCopy.length];
                    System.arraycopy(pinCopy, 0, pinBytes, 0, pinCopy.length);
                }
                ((CryptoHelper) signer.factory).wipeBytes(pinCopy);
                generator.setInterval(tokenRecord.interval);
                SecretHolder pinSecret = new SecretHolder(signer.factory);
                pinSecret.setEncryptedSecret(pinBytes);
                generator.setPin(pinSecret);
                // The generator runs with counter 0, mode 1 and time-derived seeds, at the current
                // time aligned to the token interval. computeCode then receives 1 for getNext and
                // 0 otherwise.
                generator.counter = 0;
                signer.pinHelper.timeMillis = currentTimeMillis;
                signer.pinHelper.computeFields();
                signer.pinHelper.computeFields();
                signer.pinHelper.alignToInterval(tokenRecord.interval);
                generator.setTime(signer.pinHelper);
                generator.setMode(1);
                generator.timeDerivedSeeds = true;
                generator.setSerialNumber(tokenRecord.serialNumber);
                byte[] seedData = seedHolder.decrypt();
                if (seedData != null) {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getPasscode", "seedData is not null = " + seedData.length);
                    // Seeds longer than 16 bytes are rejected with 2049 before reaching the
                    // generator.
                    if (seedData.length > 16) {
                        throw new InvalidParameterException(2049);
                    }
                }
                generator.setSeed(seedData);
                ((CryptoHelper) signer.factory).wipeBytes(seedData);
                byte[] bytes = generator.computeCode(getNext ? 1 : 0).getBytes();
                for (int i = 0; i < bytes.length; i++) {
                    // Turns each ASCII digit character into its numeric value, so '7' becomes 7.
                    otpDigits[i] = bytes[i] - 48;
                }
                StringBuffer buffer = new StringBuffer();
                int style = tokenRecord.type;
                if (style == 33) {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getPasscode", "PINSTYLE_PINPAD");
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "addPin", "start");
                    // add the pin digits to the trailing otp digits, modulo 10
                    if (pinBytes.length > 0) {
                        // For example, with OTP 12345678 and pin 19, the last digit becomes (8 +
                        // 9) % 10 = 7 and the one before becomes (7 + 1) % 10 = 8, giving
                        // 12345687.
                        int pinIndex = pinBytes.length - 1;
                        int otpIndex = digits - 1;
                        for (; pinIndex >= 0; pinIndex--) {
                            int pinDigit = (char) pinBytes[pinIndex] - 48;
                            otpDigits[otpIndex] = (byte) ((otpDigits[otpIndex] + pinDigit) % 10);
                            otpIndex--;
                        }
                    }
                } else if (style == 31) {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "getPasscode", "PINSTYLE_FOB");
                    // prefix the pin unless it is all zeros
                    for (int i = 0; i < pinBytes.length; i++) {
                        // An empty pin also adds no prefix. For example, pin 0000 yields just the
                        // OTP digits, while pin 1234 yields 1234 followed by them.
                        if (pinBytes[i] != 48) {
                            buffer.append(new String(pinBytes));
                            break;
                        }
                    }
                }
                ((CryptoHelper) signer.factory).wipeBytes(pinBytes);
                // Digits are appended after any FOB prefix already in the buffer.
                for (int i = 0; i < digits; i++) {
                    buffer.append(otpDigits[i]);
                }
                String passcode = buffer.toString();
                securIdOtp = new TransactionSigner.OtpToken(passcode, secondsRemaining);
            }
            ((CryptoHelper) signer.factory).wipeBytes(pinData);
        }

        // Clears the holder that wraps the caller's pin.
        pinHandler.clear();

        return securIdOtp;
    }

    @Override
    public synchronized TransactionSignature getSignature(byte[] transData, byte[] pin) throws InvalidParameterException, TransactionSigningException, InvalidPinException, DecryptFailException, CryptoInitializationException, InvalidTxDataLengthException, InvalidPinLengthException, TokenNotFoundException, EncryptFailException, CryptoException, InvalidLengthException, DisabledTokenException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "getSignature", "start");
        if (!tokenExists()) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.k8", "getSignature", "does not exist", 1205);
        }
        this.validateTxOnDisabled();

        SecretHolder p = new SecretHolder(this.keyBuffer);
        try {
            p.setEncryptedSecret(pin);
            this.keyBuffer.wipeBytes(pin);
            return this.tokenOperations.generateSignature(this.tokenEntry, p, transData);
        } finally {
            p.clear();
        }
    }

    /**
     * Called by the constructor before serialNumber is set. It fills tokenEntry from the payload
     * at recordId and creates tokenOperations over the same store and context. A missing payload
     * throws 1204 and leaves both fields unset.
     */
    public final void init(EncryptedKeyStore securityContext) throws TokenNotFoundException, EncryptFailException, InvalidParameterException, CryptoInitializationException, DecryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "init", "start");
        SerializedPayload record = this.tokenStore.tokenStore.findById(this.recordId);

        if (record != null) {
            this.tokenEntry = new TokenRecordConverter(
                    securityContext, new EncryptionProvider()).entityToRecord(record);

            this.tokenOperations = new TransactionSigner(this.tokenStore, securityContext);

        } else {
            throw new TokenNotFoundException(1204);
        }
    }

    @Override
    public synchronized void disableToken() throws TokenNotFoundException, InvalidParameterException, CryptoInitializationException, EncryptFailException, DecryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k8", "disableToken", "start");
        if (!tokenExists()) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.k8", "disableToken", "does not exist", 1205);
        }

        TransactionSigner signer = this.tokenOperations;
        SecurIdTokenRecord entry = this.tokenEntry;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "disableToken", "start");
        SerializedPayload stored = signer.store.tokenStore.findByName(entry.tokenRecord.serialNumber);
        if (stored == null) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "disableToken", "token not found");
            throw new TokenNotFoundException(2041);
        }
        entry.tokenRecord.disabled = 1;
        SerializedPayload updated = new TokenRecordConverter(signer.settings, signer.factory).recordToEntity(entry);
        updated.protocolVersion = stored.protocolVersion;
        signer.store.tokenStore.update(new SerializedPayload[]{updated});

    }

    /**
     * Checks only the cached record, so a disabled flag written to the store by other code goes
     * unnoticed until tokenEntry is reloaded.
     */
    public final void validateTxOnDisabled() throws DisabledTokenException {
        SecurIdTokenRecord securIdTokenRecord = this.tokenEntry;
        TokenRecord knoxTokenRecord = securIdTokenRecord.tokenRecord;
        if (knoxTokenRecord.disabled > 0) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k8", "validateTxOnDisabled", "token is disabled");
            throw new DisabledTokenException(1222);
        }
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }
        if (obj.getClass() != AuthMethodImpl.class) {
            return false;
        }
        final AuthMethodImpl other = (AuthMethodImpl) obj;
        if (this.serialNumber != null && other.serialNumber != null) {
            return this.serialNumber.equalsIgnoreCase(other.serialNumber);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = this.serialNumber != null ? this.serialNumber.hashCode() : 0;
        hash += 527;
        return hash * 17 + this.tokenId;
    }
}
