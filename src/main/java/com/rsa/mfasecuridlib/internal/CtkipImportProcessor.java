package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.Authenticator;
import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.CtkipException;
import com.rsa.mfasecuridlib.exception.CtkipInvalidActivationCodeLengthException;
import com.rsa.mfasecuridlib.exception.CtkipInvalidUrlException;
import com.rsa.mfasecuridlib.exception.CtkipInvalidUrlLengthException;
import com.rsa.mfasecuridlib.exception.DatabaseFullException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidDeviceBindingException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.TokenImportFailureException;
import com.rsa.mfasecuridlib.exception.TokenNotFoundException;
import com.rsa.mfasecuridlib.exception.UnsupportedTokenFormatException;

/**
 * Imports a CTKIP token. It validates the URL and activation code, builds the token through the
 * server exchange, then stores it as new or replaces the stored token with the same serial number.
 */
public class CtkipImportProcessor extends AuthenticatorImporter {
    /**
     * Set once an import replaced an existing token. It is never reset here, so it stays true for
     * later imports on the same instance.
     */
    public boolean tokenReplaced = false;
    public final CtkipRequestQueue networkClient;

    /**
     * Case-insensitive prefix check, and url must not be null. Other schemes and bare host names
     * fail.
     */
    public final boolean isHttpUrl(final String url) {
        String lowerCaseUrl = url.toLowerCase();

        return lowerCaseUrl.startsWith("http://") ||
                lowerCaseUrl.startsWith("https://");
    }

    public CtkipImportProcessor(MfaCryptoProvider secretStore,
                                EncryptedKeyStore recordWriter,
                                SecurIdCore dataAccess,
                                CtkipRequestQueue networkClient) {
        super(secretStore, recordWriter, dataAccess);
        this.networkClient = networkClient;
    }

    /**
     * Process token. Import CTKIP token.
     * @param tokenSpec - {@link CtkipAuthMethodSpecification} CTKIP authentication method
     *                                                 specification
     * @param friendlyName - String friendly name
     * @return instance of authenticator {link SecurIdAuthenticator}
     * @throws EncryptFailException CTKIP exception: encrypt failed
     * @throws DecryptFailException CTKIP exception: decrypt failed
     * @throws InvalidParameterException CTKIP exception: invalid parameter
     * @throws DatabaseFullException CTKIP exception: database full
     * @throws InvalidDeviceBindingException CTKIP exception: invalid device binding
     * @throws UnsupportedTokenFormatException CTKIP exception: unsupported token format
     * @throws ExpiredTokenException CTKIP exception: expired token
     * @throws TokenImportFailureException CTKIP exception: token import failure
     * @throws CryptoInitializationException CTKIP exception: crypto initialize failed
     * @throws TokenNotFoundException CTKIP exception: token not found
     * @throws CtkipException CTKIP exception: generic sdk exception
     */
    public Authenticator importCtkipToken(CtkipAuthMethodSpecification tokenSpec,
                                          String friendlyName)
            throws EncryptFailException, DecryptFailException, InvalidParameterException,
            DatabaseFullException, InvalidDeviceBindingException, UnsupportedTokenFormatException,
            ExpiredTokenException, TokenImportFailureException, CryptoInitializationException,
            TokenNotFoundException, CtkipException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k5", "process", "start processing ctkip request");

        // The null checks come first, because a null url or code would throw in the length checks
        // below.
        if (tokenSpec == null ||
                tokenSpec.activationCode == null ||
                tokenSpec.url == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.k5", "process",
                    "import ctkip token processing has invalid parameters error",
                    2300);
        }

        final String url = tokenSpec.url;
        final String activationCode = tokenSpec.activationCode;

        // The URL must be 1 to 1024 characters and the activation code 1 to 40. Lengths are
        // checked before the scheme, so an empty URL reports 2303 rather than 2305.
        if (url.length() == 0 || url.length() > 1024) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k5", "process", "import ctkip token url error");
            throw new CtkipInvalidUrlLengthException(2303);
        }

        if (activationCode.length() == 0 || activationCode.length() > 40) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k5", "process", "import ctkip token activation code error");
            throw new CtkipInvalidActivationCodeLengthException(2304);
        }

        if (!isHttpUrl(url)) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k5", "process", "import ctkip token not valid url error");
            throw new CtkipInvalidUrlException(2305);
        }

        // A full store is rejected before buildToken runs, so no exchange happens for a token that
        // could not be saved.
        if (recordWriter.isLockedOut()) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k5", "process", "import ctkip token processing database is full error");
            throw new DatabaseFullException(2301);
        }

        // create required instances
        final DeviceIdProvider deviceIdProvider = new DeviceIdProvider(dataAccess, keyStore);
        final CryptoWrapper crypto = new CryptoWrapper(new DeviceIdProvider(dataAccess, keyStore));
        final XmlDocumentParser parser = new XmlDocumentParser();
        TokenBuilder tokenBuilder = new TokenBuilder(
                new RsaEncryptor(),
                parser,
                networkClient,
                (CryptoHelper) keyStore,
                deviceIdProvider,
                crypto,
                tokenSpec.secure);
        // The serial number is only known after buildToken, so the duplicate check below must
        // follow it.
        SecurIdTokenRecord newRecord = tokenBuilder.buildToken(url, activationCode);
        String serialNumber = newRecord.tokenRecord.serialNumber;

        // a token with this serial number is already stored: replace its data
        if (recordWriter.containsToken(serialNumber)) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k5", "process", "end import ctkip token processing duplicated token");
            // A duplicate serial number is handled by replacing the stored token, and the flag is
            // set only if the replacement succeeds.
            Authenticator authenticator = replaceTokenData(newRecord, friendlyName);
            tokenReplaced = true;

            return authenticator;
        }

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k5", "process", "import ctkip token done with next serial number: " + serialNumber);

        Authenticator authenticator = importAuthenticator(newRecord, friendlyName);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k5", "process", "end processing ctkip request");

        return authenticator;
    }

    /**
     * Replace the stored data of a token that is already present
     * @param newTokenRecord - {@link TokenRecord} new token record
     * @param friendlyName - String friendly name
     * @return instance of authenticator {link SecurIdAuthenticator}
     * @throws EncryptFailException CTKIP exception: encrypt failed
     * @throws InvalidParameterException CTKIP exception: invalid parameter
     * @throws CryptoInitializationException CTKIP exception: crypto initialize failed
     * @throws TokenNotFoundException CTKIP exception: token not found
     * @throws CtkipException CTKIP exception: generic SDK exception
     * @throws DecryptFailException CTKIP exception: decrypt failed
     */
    public Authenticator replaceTokenData(SecurIdTokenRecord newTokenRecord, String friendlyName)
            throws DecryptFailException, EncryptFailException,
            InvalidParameterException, CryptoInitializationException, TokenNotFoundException,
            CtkipException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k5", "replaceData", "start");
        // get auth method by serial first
        String serialNumber = newTokenRecord.tokenRecord.serialNumber;
        // Replacing needs both the auth method for this serial number and its authenticator. If
        // either is missing, CtkipException 2306 is thrown before anything is changed.
        PayloadRecord method = dataAccess.authMethodStore.getBySerialNumber(serialNumber);
        if (method != null) {
            // get authenticator
            ServerResponseRecord authenticatorEntity = dataAccess.authenticatorStore.getById(method.index);

            if (authenticatorEntity != null) {
                // delete the token record stored for this serial number
                dataAccess.tokenStore.deleteByName(serialNumber);

                // A given friendly name always overwrites the stored one. With none given, a
                // stored name is kept, and only a missing one is filled from the new record.
                if (friendlyName != null) {
                    authenticatorEntity.url = friendlyName;
                    dataAccess.authenticatorStore.update(authenticatorEntity);
                }
                else if (authenticatorEntity.url == null) {
                    // no friendly name stored yet: take the name of the new token record
                    authenticatorEntity.url = newTokenRecord.tokenRecord.nickname;
                    dataAccess.authenticatorStore.update(authenticatorEntity);
                }

                // import new token secret to db
                method.offset = recordWriter.importToken(newTokenRecord);
                // update token auth method in repository
                dataAccess.authMethodStore.update(method);
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k5", "replaceData", "data was successfully updated in database for " + method.offset + ";");
                Authenticator authenticator = new SecurIdAuthenticator(authenticatorEntity, dataAccess, secretStore);
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k5", "replaceData", "end");

                return authenticator;
            } else {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k5", "replaceData", "null authenticator");

                throw new CtkipException(2306);
            }
        } else {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.k5", "replaceData", "null authMethod");

            throw new CtkipException(2306);
        }
    }
}
