package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CtfExpiredDeathDateException;
import com.rsa.mfasecuridlib.exception.CtfPasswordIncorrectException;
import com.rsa.mfasecuridlib.exception.CtfTypoChecksumException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;
import com.rsa.mfasecuridlib.exception.InvalidDeviceBindingException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.TokenImportFailureException;
import com.rsa.mfasecuridlib.exception.UnsupportedTokenFormatException;

/**
 * Builds a token from a CTF of version 1 or 2, the 81-digit string that CtfParser reads: the
 * version digit, the 12-digit serial number, the octal flag field (encrypted seed, password and
 * device-binding flags, checksums) and the 5-digit checksum. The field carries nothing else, so
 * the token gets the plain defaults: AES time-based, 8 digits, 60 seconds, PIN prefixed (fob), no
 * expiry.
 */
public class LegacyCtfTokenBuilder extends AbstractCtfTokenBuilder {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.o1";
    public final String ctf;

    public LegacyCtfTokenBuilder(String ctf, TokenStoreListener ctfData, MfaCryptoProvider cipherParams, CtfMarker keyStore)
            throws InvalidParameterException {
        super(ctfData, cipherParams, keyStore);
        this.ctf = ctf;
    }

    @Override
    public SecurIdTokenRecord build(String password, SecretHolder secret) throws InvalidParameterException,
            InvalidCtfFormatException, CtfTypoChecksumException, InvalidDeviceBindingException,
            CtfPasswordIncorrectException, UnsupportedTokenFormatException, TokenImportFailureException,
            ExpiredTokenException, DecryptFailException, CtfExpiredDeathDateException {
        if (password == null || secret == null) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "buildToken", "data is null", 2120);
        }
        CtfParser parser = new CtfParser(cipherParams, ctf, secret, ctfData);
        if (!parser.validateDeviceBinding()) {
            LogHelper.logWarn(TAG, "buildToken", "device binding is not valid");
            throw new InvalidDeviceBindingException(2121);
        }
        byte[] seed = parser.getSecret();
        SecretHolder seedHolder = new SecretHolder(cipherParams);
        try {
            seedHolder.setEncryptedSecret(seed);
        } catch (EncryptFailException e) {
            throw new TokenImportFailureException(e.getStatus());
        } finally {
            ((CryptoHelper) cipherParams).wipeBytes(seed);
        }
        String serialNumber = new String(parser.rawCtf, 1, 12);
        SecurIdTokenRecord token = new SecurIdTokenRecord(seedHolder, "", serialNumber, 0L, 0L, 8, 60, 0, 31,
                parser.boundDeviceId, 1, 0, 0, 0L, 0, 0);
        ((CryptoWrapper) keyStore).register(token);
        return token;
    }
}
