/*
 * Imports a token and creates the database rows that tie it to a new authenticator, then returns a
 * SecurIdAuthenticator over them. A TransactionSigner stores the token first, which yields the
 * token row id. An authenticator record is inserted next, then an auth-method record. That
 * record's offset points at the token row and its index at the authenticator row.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.Authenticator;
import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.TokenNotFoundException;

import java.util.UUID;

/**
 * Imports a token and inserts the authenticator records that link it in the database.
 */
public class AuthenticatorImporter {
    public final MfaCryptoProvider keyStore;
    public final SecurIdCore dataAccess;
    public final EncryptedKeyStore secretStore;
    public final TransactionSigner recordWriter;

    public AuthenticatorImporter(MfaCryptoProvider keyStore, EncryptedKeyStore secretStore, SecurIdCore dataAccess) {
        this.dataAccess = dataAccess;
        this.keyStore = keyStore;
        this.secretStore = secretStore;

        // The signer gets the same dataAccess and secretStore, so the token it writes lands in the
        // same database as the authenticator rows inserted below.
        this.recordWriter = new TransactionSigner(dataAccess, secretStore);
    }

    public Authenticator importAuthenticator(SecurIdTokenRecord token, String authName) throws EncryptFailException, InvalidParameterException, CryptoInitializationException, DecryptFailException, TokenNotFoundException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.m5", "importData", "start importing data for authenticator in database");

        // Only null falls back to the token's nickname; an empty string is kept as the name.
        if(authName == null){
            authName = token.tokenRecord.nickname;
        }

        // first save the token
        int tokenId = recordWriter.importToken(token);

        // add an authenticator record to get an ID for the new authenticator
        ServerResponseRecord authenticatorData = new ServerResponseRecord();
        // Imported authenticators get retryCount 1, while the legacy migrator's default
        // authenticators get 2.
        authenticatorData.retryCount = 1;
        authenticatorData.url = authName;
        authenticatorData.message = UUID.randomUUID().toString();
        int id = (int)dataAccess.authenticatorStore.insert(authenticatorData);
        // code is set only after the insert, because the row id is not known before it; the
        // returned authenticator is built from this record and needs it.
        authenticatorData.code = id;

        // create an auth method record that links the imported token to the new authenticator record
        PayloadRecord pinMethodData = new PayloadRecord();
        // offset links the token row and index links the authenticator row; limit carries the
        // method number, as createTokenMethod in the migrator sets it.
        pinMethodData.offset = tokenId;
        pinMethodData.limit = 1;
        pinMethodData.index = id;
        pinMethodData.text = UUID.randomUUID().toString();
        // counter holds the new auth-method row id; QRCodeAuthMethodImpl later reads counter as
        // its method id and rejects values of zero or less.
        pinMethodData.counter = (int)dataAccess.authMethodStore.insert(pinMethodData);

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.m5", "importData", "data was successfully inserted in database for " + tokenId + ";" + id + ";" +  pinMethodData.counter);

        SecurIdAuthenticator returnAuthenticator = new SecurIdAuthenticator(authenticatorData, dataAccess, secretStore);

        LogHelper.logInfo("com.rsa.mfasecuridlib.internal.m5", "importData", "end importing data for authenticator in database");
        return returnAuthenticator;
    }
}
