/*
 * Runs in a fixed order: profile parsing, the MAC check with the password, the signature check,
 * reading the profile fields, seed decryption, the format and form-factor test, the nickname cap
 * and finally registration. A failure at any step throws before tokenRegistry receives the record,
 * so a record is registered only after every earlier step has passed. EncryptFailException and
 * NullPointerException become TokenImportFailureException, and XmlParseException becomes
 * SdtidFileParseException, each carrying a status code.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidDeviceBindingException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.SdtidFileParseException;
import com.rsa.mfasecuridlib.exception.TokenImportFailureException;
import com.rsa.mfasecuridlib.exception.UnsupportedTokenFormatException;
import com.rsa.mfasecuridlib.exception.WrongFormFactorException;
import com.rsa.mfasecuridlib.exception.XmlParseException;

/**
 * Turns token file bytes into a registered SecurIdTokenRecord. It checks the file's MACs and signature,
 * decrypts the seed and checks the format.
 */
public class SdtidTokenBuilder {
    public ConfigReader source;
    public Tagged keyStore;
    public MfaCryptoProvider cryptoStore;
    public CtfMarker tokenRegistry;

    public SdtidTokenBuilder(ConfigReader src,
                        Tagged keyStore,
                        MfaCryptoProvider cryptoStore,
                        CtfMarker tokenRegistry) throws InvalidParameterException {
        // Only cryptoStore and tokenRegistry are checked here. src and keyStore are stored even
        // when null.
        if ((cryptoStore == null) || (tokenRegistry == null)) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.u8", "contructor", "data is null", 2230);
        }
        this.source = src;
        this.keyStore = keyStore;
        this.cryptoStore = cryptoStore;
        this.tokenRegistry = tokenRegistry;
    }

    public SecurIdTokenRecord buildToken(byte[] data, SecretHolder password) throws InvalidParameterException, TokenImportFailureException, UnsupportedTokenFormatException, WrongFormFactorException, SdtidFileParseException, InvalidDeviceBindingException, ExpiredTokenException, DecryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.u8", "buildToken", "start");
        try {
            // Empty input is rejected the same way as null, before any parsing.
            if ((data == null) || (data.length == 0)) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.u8", "buildToken", "data is null");
                throw new InvalidParameterException(2230);
            }
            Tagged encryptor = keyStore;
            TokenProfile profile = new TokenProfile(data, (ConfigReader) source);
            TokenFileValidator verifier = new TokenFileValidator(profile, encryptor, (CryptoHelper) cryptoStore);
            // MACs are validated with the password before the signature, and both must pass before
            // any field is read.
            verifier.validateTokenFileMacs(password);
            verifier.validateTokenFileSignature();
            ConfigReader map = profile.config;

            String nickname = map.getValue("Nickname");
            if (nickname == null) {
                nickname = "";
            }
            String tokenIdentifier = profile.getSerialNumber();
            long expiryTime = profile.getDeathDate();
            int keyLen = profile.getPrnLength();
            int tick = profile.getInterval();
            int verifyNow = profile.getPrnMode();
            int verifyNext = profile.getPinMode();
            int tokenType = profile.getTokenFormat();
            int tokenFormFactor = profile.getFormFactor();
            // Despite its name, now holds the file's birth date, and it is passed twice to the
            // record constructor.
            long now = profile.getBirthDate();
            // Stays -1 for every format except 4, which takes the profile's maximum transaction
            // counter.
            int txcounter = -1;
            if (4 == tokenType) {
                txcounter = profile.getMaxTxCounter();
            }
            int deviceCompliance = profile.getDeviceCompliance();
            map = profile.config;

            String boundDeviceSerial = map.getValue("DeviceSerialNumber");
            // A missing Nickname or DeviceSerialNumber becomes an empty string, so the record
            // never gets null for either.
            if (boundDeviceSerial == null) {
                boundDeviceSerial = "";
            }
            String seedBase64 = profile.config.getValue("Seed");
            byte[] encryptedSeed = verifier.decryptSeed(seedBase64, tokenIdentifier, password);

            SecretHolder newPassword = new SecretHolder(cryptoStore);
            // The holder receives the decrypted seed here, and wipeBytes is applied to the array
            // only afterwards.
            newPassword.setEncryptedSecret(encryptedSeed);
            ((CryptoHelper) cryptoStore).wipeBytes(encryptedSeed);
            // Format 1 or 4 must come with form factor 1. For example, format 4 with form factor 2
            // throws WrongFormFactorException, while format 3 throws
            // UnsupportedTokenFormatException whatever its form factor.
            if ((4 == tokenType) || (1 == tokenType)) {
                if (tokenFormFactor != 1) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.u8", "buildToken", "wrong form factor");
                    throw new WrongFormFactorException(2231);
                }
            } else {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.u8", "buildToken", "unsupported token format");
                throw new UnsupportedTokenFormatException(2232);
            }
            // Caps the nickname at 32 characters: a 40-character nickname keeps its first 32.
            if (nickname.length() > 32) {
                nickname = nickname.substring(0, 32);
            }
            // The record is built and registered before the return, so if registration throws, no
            // record is handed back.
            SecurIdTokenRecord tokenRecord = new SecurIdTokenRecord(newPassword, nickname, tokenIdentifier, now, expiryTime, keyLen, tick, verifyNow, verifyNext, boundDeviceSerial, tokenType, txcounter, 0, now, deviceCompliance, 0);
            ((CryptoWrapper) tokenRegistry).register(tokenRecord);
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.u8", "buildToken", "end");
            return tokenRecord;
        } catch (EncryptFailException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.u8", "EncryptFailException", e);
            throw new TokenImportFailureException(e.getStatus());
        } catch (XmlParseException e2) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.u8", "XmlParseException", e2);
            throw new SdtidFileParseException(e2.getStatus());
        } catch (NullPointerException e3) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.u8", "NullPointerException", e3);
            throw new TokenImportFailureException(2233);
        }
    }
}
