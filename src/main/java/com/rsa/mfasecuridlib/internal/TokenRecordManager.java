/*
 * Stores and looks up tokens by serial number across three SecurIdCore tables: tokenStore rows
 * hold the token data, while authMethodStore and authenticatorStore hold linked records found by
 * the same serial. TokenConverter turns rows into TokenHolder objects and back. Each public
 * operation first requires the key's string form to be 1 to 12 ASCII digits, and all of them lock
 * on TokenRecordManager.class, so calls from every instance run one at a time. Deletes and updates
 * reach the linked authenticator through the auth method's index.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;

import java.util.Enumeration;
import java.util.Vector;

public class TokenRecordManager implements TokenStore {
    public final SecurIdCore database;
    public final TokenConverter recordConverter;

    /**
     * Checks each byte of the default-charset encoding against 48 to 57, the ASCII codes of 0 to
     * 9; "00123" passes and "12a" fails on byte 97. An empty string returns true, so callers test
     * the length separately.
     */
    public static boolean isDigitsOnly(String value) {
        for (byte b : value.getBytes()) {
            if (b < 48 || b > 57) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void deleteToken(Object obj) throws InvalidParameterException, TokenNotFoundException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.rb", "deleteTokenRecord", "start");
        synchronized (TokenRecordManager.class) {
            if (obj.toString().length() <= 12 && obj.toString().length() != 0 && isDigitsOnly(obj.toString())) {
                // Linked rows go first: the authenticator found through the auth method's index,
                // then the auth method itself; both are gone even when no token row follows and
                // TokenNotFoundException is thrown below.
                PayloadRecord bySerialNumber = this.database.authMethodStore.getBySerialNumber(obj.toString());
                if (bySerialNumber != null) {
                    ServerResponseRecord authenticator = this.database.authenticatorStore.getById(bySerialNumber.index);
                    if (authenticator != null) {
                        this.database.authenticatorStore.delete(authenticator);
                    }
                    this.database.authMethodStore.delete(new PayloadRecord[]{bySerialNumber});
                }
                SerializedPayload storedPayload = this.database.tokenStore.findByName(obj.toString());
                // A missing row and a delete count of zero are treated alike.
                if ((storedPayload == null ? 0 : this.database.tokenStore.delete(storedPayload)) == 0) {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.rb", "deleteTokenRecord", "no data found");
                    throw new TokenNotFoundException();
                }
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.rb", "deleteTokenRecord", "end");
            } else {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.rb", "deleteTokenRecord", "data is invalid");
                throw new InvalidParameterException();
            }
        }
    }

    @Override
    public Enumeration listTokens() throws InvalidParameterException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.rb", "getAllTokenMetadata", "start");
        synchronized (TokenRecordManager.class) {
            Vector tokens = new Vector();
            // If converting any row throws, the exception propagates and no partial list is
            // returned.
            for (SerializedPayload payload : this.database.tokenStore.getAllByType(1)) {
                tokens.add(this.recordConverter.convertRowSetToToken(payload));
            }
            Vector vector = new Vector();
            vector.clear();
            for (int i = 0; i < tokens.size(); i++) {
                vector.addElement(((TokenHolder) tokens.elementAt(i)).metadata);
            }
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.rb", "getAllTokenMetadata", "end size" + tokens.size());
            for (int i2 = 0; i2 < tokens.size(); i2++) {
                ((TokenHolder) tokens.elementAt(i2)).clear();
            }
            tokens.clear();
            Enumeration elements = vector.elements();
            return elements;
        }
    }

    /**
     * Builds its own TokenConverter from the server info store and the device ID handler; the
     * database is kept for all later table access.
     */
    public TokenRecordManager(SecurIdCore dualTokenStore, MfaCryptoProvider dstDeviceIdHandler, EncryptedKeyStore serverInfoStore) throws InvalidParameterException {
        this.database = dualTokenStore;
        this.recordConverter = new TokenConverter(serverInfoStore, dstDeviceIdHandler);
    }

    @Override
    public void storeToken(Object obj, TokenHolder tokenHolder) throws InvalidParameterException, TokenNotFoundException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.rb", "updateTokenRecord", "start");
        synchronized (TokenRecordManager.class) {
            if (obj.toString().length() <= 12 && obj.toString().length() != 0 && isDigitsOnly(obj.toString())) {
                SerializedPayload bySerialNumber = this.database.tokenStore.findByName(obj.toString());
                if (bySerialNumber == null) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.rb", "updateTokenRecord", "token is null");
                    throw new TokenNotFoundException();
                }
                SerializedPayload updatedPayload = this.recordConverter.tokenToDatabaseContent(tokenHolder);
                // Keep the existing row's key so the update replaces it
                updatedPayload.protocolVersion = bySerialNumber.protocolVersion;
                // A zero update count means no row matched the copied key, reported as
                // TokenNotFoundException.
                if (this.database.tokenStore.update(new SerializedPayload[]{updatedPayload}) == 0L) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.rb", "updateTokenRecord", "no record is updated");
                    throw new TokenNotFoundException();
                }
                // The authenticator update is skipped without error when the auth method or its
                // authenticator is absent; the token row is already updated by then.
                PayloadRecord metadataEntity = this.database.authMethodStore.getBySerialNumber(obj.toString());
                if (metadataEntity != null) {
                    ServerResponseRecord authenticator = this.database.authenticatorStore.getById(metadataEntity.index);
                    if (authenticator != null) {
                        authenticator.url = updatedPayload.instanceId;
                        this.database.authenticatorStore.update(authenticator);
                    }
                }
            } else {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.rb", "updateTokenRecord", "data is invalid");
                throw new InvalidParameterException();
            }
        }
    }

    @Override
    public TokenHolder findToken(Object obj) throws InvalidParameterException, TokenNotFoundException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.rb", "getTokenRecord", "start");
        synchronized (TokenRecordManager.class) {
            if (obj.toString().length() <= 12 && obj.toString().length() != 0 && isDigitsOnly(obj.toString())) {
                SerializedPayload bySerialNumber = this.database.tokenStore.findByName(obj.toString());
                if (bySerialNumber == null) {
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.rb", "getTokenRecord", "token is null");
                    throw new TokenNotFoundException();
                }
                TokenHolder foundToken = this.recordConverter.convertRowSetToToken(bySerialNumber);
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.rb", "getTokenRecord", "end");
                return foundToken;
            }
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.rb", "getTokenRecord", "data is invalid");
            throw new InvalidParameterException();
        }
    }
}
