/*
 * Imports a CTF token from a request. It checks the request fields and the storage lockout, then
 * wraps the request PIN in a SecretHolder. Next it asks the builder picked for the token id to
 * build a token record, and rejects a serial number that is already stored. Finally it passes the
 * record to the inherited importAuthenticator. The record writer, key store and data access it
 * uses are the ones given to the parent constructor, so every call works on that shared storage.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.Authenticator;
import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.DatabaseFullException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.DuplicateTokenException;
import com.rsa.mfasecuridlib.exception.CtfExpiredDeathDateException;
import com.rsa.mfasecuridlib.exception.CtfPasswordIncorrectException;
import com.rsa.mfasecuridlib.exception.CtfTypoChecksumException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;
import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidDeviceBindingException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.TokenImportFailureException;
import com.rsa.mfasecuridlib.exception.TokenNotFoundException;
import com.rsa.mfasecuridlib.exception.UnsupportedTokenFormatException;

/**
 * Class that handle import plain ctf request
 */
public class CtfTokenImporter extends AuthenticatorImporter {
    /**
     * Constructor
     *
     * @param recordWriter  token options storage writer
     * @param recordFactory key store
     * @param dataAccess    this token options storage
     */
    public CtfTokenImporter(MfaCryptoProvider recordWriter, EncryptedKeyStore recordFactory, SecurIdCore dataAccess) {
        super(recordWriter, recordFactory,dataAccess);
    }

    public Authenticator importCtfToken(TokenOtpAuthSpecification request, String importedSerialNumber)
            throws  EncryptFailException, DecryptFailException, InvalidParameterException,
            DuplicateTokenException, DatabaseFullException, InvalidDeviceBindingException,
            UnsupportedTokenFormatException, ExpiredTokenException, TokenImportFailureException,
            CryptoInitializationException,TokenNotFoundException, InvalidCtfFormatException, CtfTypoChecksumException,
            CtfPasswordIncorrectException, CtfExpiredDeathDateException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j5","process", "start processing ctf request");

        // A null request, token id or PIN fails at once with code 2100, before the lockout check
        // or any key work.
        if (null == request || null == request.tokenId|| null == request.pin) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.j5","process",
                    "import ctf token processing has invalid paramteres error",2100);
        }

        // When the record writer reports a lockout, the import stops with DatabaseFullException
        // before the PIN is read.
        if (recordWriter.isLockedOut()) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.j5","process", "import ctf token processing database is full error");
            throw new DatabaseFullException(2101);
        }
        SecretHolder secretHolder = new SecretHolder(keyStore);
        // The PIN is converted with the platform default charset; this byte copy is handed to the
        // SecretHolder and then passed to the key store's wipeBytes.
        byte[] pin = request.pin.getBytes();
        secretHolder.setEncryptedSecret(pin);
        ((CryptoHelper)keyStore).wipeBytes(pin);
        // Two DeviceIdProvider instances are built from the same data access and key store: this
        // one goes straight to the builder factory, the other is wrapped in the CryptoWrapper.
        DeviceIdProvider deviceId = new DeviceIdProvider(dataAccess, keyStore);
        CryptoWrapper cryptoService = new CryptoWrapper(new DeviceIdProvider(dataAccess, keyStore));
        // The token id is used twice, once to pick the builder and once as the input it builds
        // from, together with the PIN held in secretHolder.
        SecurIdTokenRecord tokenOption = CtfTokenBuilderFactory.getCtfTokenBuilder(
                request.tokenId, deviceId, keyStore, cryptoService).build(request.tokenId, secretHolder);

        // The duplicate check can only run after the build, because the serial number is known
        // only from the built record; a match throws DuplicateTokenException carrying that serial.
        if (recordWriter.containsToken(tokenOption.tokenRecord.serialNumber)) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.j5","process", "import ctf token processing duplicated token error");
            throw new DuplicateTokenException(String.valueOf(2102),
                    2102, tokenOption.tokenRecord.serialNumber);
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j5","process", "import ctf token done with next serial number: " +
                tokenOption.tokenRecord.serialNumber);

        // importedSerialNumber is passed unchanged to the parent's importAuthenticator, whose
        // result is returned as the import result.
        Authenticator authenticator = importAuthenticator(tokenOption, importedSerialNumber);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j5","process", "end processing ctf request");
        return authenticator;
    }
}
