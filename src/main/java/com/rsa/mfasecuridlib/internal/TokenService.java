/*
 * Provides token lookup, transaction signing and transaction-count queries over tokens held in
 * TokenStore. Each token path starts with getToken, which checks that storage exists and that the
 * serial is non-empty. validateTxsToken then requires an enabled algorithm-4 token before a
 * KeyDeriver is built around it. Signing methods check PIN and payload sizes before reading the
 * token, and they store the token back after a signature is produced. Failures from the
 * mfasecuridlib signer are rethrown as the securidlib exception types each method declares.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidLengthException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.securidlib.TransactionSignature;
import com.rsa.securidlib.exceptions.CryptoException;
import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.InvalidPinException;
import com.rsa.securidlib.exceptions.InvalidPinLengthException;
import com.rsa.securidlib.exceptions.InvalidTdpLengthException;
import com.rsa.securidlib.exceptions.InvalidTokenOperationException;
import com.rsa.securidlib.exceptions.InvalidTxDataLengthException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;
import com.rsa.securidlib.exceptions.TransactionSigningException;
import com.rsa.securidlib.tokenstorage.TokenMetadata;

import java.util.HashMap;

public final class TokenService {
    public TokenStore tokenStorage;
    public CalendarClock session;
    /**
     * Built from the constructor's EncryptionProvider and handed to AuthenticatorImporter by
     * importToken.
     */
    public MfaCryptoProvider cipherProvider;

    public TokenService(TokenStore storage, EncryptionProvider provider) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "constructor", "start");
        this.tokenStorage = storage;
        this.session = new CalendarClock();
        this.cipherProvider = provider;
    }

    /**
     * checkDatabase and validateStringParameter run before the lookup, so a null store raises
     * DatabaseException and a null or empty serial raises InvalidParameterException without
     * touching storage.
     */
    public final TokenHolder getToken(String serialNumber) throws InvalidParameterException, DatabaseException, TokenNotFoundException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "getTokenFromSerial", "start");
        checkDatabase();
        validateStringParameter(serialNumber);
        TokenHolder data = this.tokenStorage.findToken(serialNumber);
        return data;
    }

    /**
     * Checks run in a fixed order before the token is read: non-empty serial and data, PIN
     * present, PIN length, Base64 PIN length, then data length, so an oversize request never
     * reaches storage.
     */
    public TransactionSignature generateSignature(String tokenSerialNumber, SecureKeyHolder securePinData, byte[] data) throws InvalidParameterException, DatabaseException, TokenNotFoundException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException, TransactionSigningException, InvalidPinLengthException, InvalidPinException, InvalidTxDataLengthException {
        byte[] signature2;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "generateSignature", "start");
        if (tokenSerialNumber == null || data == null || tokenSerialNumber.length() <= 0 || data.length <= 0) {
            throw ExceptionFactory.newInvalidParameterException("com.rsa.mfasecuridlib.internal.z8", "generateSignature", "data is null");
        }
        byte[] pinData = securePinData.decryptKey();
        if (pinData == null) {
            throw ExceptionFactory.newInvalidParameterException("com.rsa.mfasecuridlib.internal.z8", "generateSignature", "pin data is null");
        }
        // An empty PIN passes both length checks; only lengths 1 to 3 and above 64 are refused,
        // e.g. 3 bytes fails here and 65 fails below.
        if (pinData.length > 0 && pinData.length < 4) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "generateSignature", "pin data length is incorrect " + pinData.length);
            throw new InvalidPinLengthException();
        }
        if (pinData.length > 64) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "generateSignature", "pin is too long " + pinData.length);
            throw new InvalidPinLengthException();
        }
        // The 256 limit applies to the Base64 text of the PIN, not to its raw byte count.
        int pinLength = Base64Encoder.encode(pinData).length();
        LogUtil.logWithPrefix("internal bytes length = ", pinLength, "com.rsa.mfasecuridlib.internal.z8", "generateSignature");
        if (pinLength > 256) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "generateSignature", "txs pin is too long ");
            throw new InvalidPinException();
        }
        // Up to 2048 bytes are accepted; 2049 throws InvalidTxDataLengthException.
        if (data.length > 2048) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "generateSignature", "txs data is too long ");
            throw new InvalidTxDataLengthException();
        }
        TokenHolder tokenData = getToken(tokenSerialNumber);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "generateSignature", "validate txs token");
        validateTxsToken(tokenData);
        KeyDeriver signer2 = new KeyDeriver(tokenData);
        // The PIN bytes become a String using the platform default charset before signing.
        String pin2 = new String(pinData);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "generateLongSignature", "start");
        // Signer failures are mapped to securidlib types: CryptoException becomes
        // DecryptFailException and InvalidLengthException becomes InvalidParameterException.
        try {
            signature2 = signer2.signData(data, pin2);
        } catch (com.rsa.mfasecuridlib.exception.TransactionSigningException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "TransactionSigningException");
            throw new TransactionSigningException(e.getMessage());
        } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException e2) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "InvalidParameterException");
            throw new InvalidParameterException(e2.getMessage());
        } catch (com.rsa.mfasecuridlib.exception.CryptoException e3) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "CryptoException");
            throw new DecryptFailException(e3.getMessage());
        } catch (InvalidLengthException e4) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "InvalidParameterException");
            throw new InvalidParameterException(e4.getMessage());
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "generateSignature", "update record");
        // Reached only when signData returned, so the token record is written back only after a
        // signature exists.
        this.tokenStorage.storeToken(tokenSerialNumber, tokenData);
        return new TransactionSignature(signature2);
    }

    /**
     * Applies the same serial and PIN checks as generateSignature, but the payload limit is 4096
     * bytes and the payload goes through the parser rather than straight to the signer.
     */
    public TransactionSignature generateSignatureForTdp(String tokenSerialNumber, SecureKeyHolder securePinData, byte[] tdp, Marker tdpParser) throws InvalidParameterException, DatabaseException, TokenNotFoundException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException, TransactionSigningException, InvalidPinLengthException, InvalidPinException, InvalidTdpLengthException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "generateSignatureForTdp", "start");
        if (tokenSerialNumber == null || tdp == null || tokenSerialNumber.length() <= 0 || tdp.length <= 0) {
            throw ExceptionFactory.newInvalidParameterException("com.rsa.mfasecuridlib.internal.z8", "generateSignatureForTdp", "data is null");
        }
        byte[] pinData = securePinData.decryptKey();
        if (pinData == null) {
            throw ExceptionFactory.newInvalidParameterException("com.rsa.mfasecuridlib.internal.z8", "generateSignatureForTdp", "pin data is null");
        }
        if (pinData.length > 0 && pinData.length < 4) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "generateSignatureForTdp", "pin data length is out of range");
            throw new InvalidPinLengthException();
        }
        if (pinData.length > 64) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "generateSignatureForTdp", "pin data is too long = " + pinData.length);
            throw new InvalidPinLengthException();
        }
        String pinStr = Base64Encoder.encode(pinData);
        if (pinStr.length() > 256) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "generateSignatureForTdp", "internal bytes length is too long");
            throw new InvalidPinException();
        }
        if (tdp.length > 4096) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "generateSignatureForTdp", "tdp data is too long");
            throw new InvalidTdpLengthException();
        }
        // Inside this block every exception except TokenNotFoundException, including
        // DatabaseException from getToken and the TransactionSigningException from
        // validateTxsToken, is rethrown as a TransactionSigningException whose message starts with
        // "Error signing TDP: ".
        try {
            TokenHolder tokenData = getToken(tokenSerialNumber);
            validateTxsToken(tokenData);
            // tdpParser is cast to TdpParser, given this signer and set to validate before process
            // runs, and the same parser is then passed to signTdp; a Marker of another type fails
            // the cast and ends in the TransactionSigningException below.
            KeyDeriver tdpSigner = new KeyDeriver(tokenData);
            ((TdpParser) tdpParser).signer = tdpSigner;
            ((TdpParser) tdpParser).validate = true;
            ((TdpParser) tdpParser).process();
            String pin = new String(pinData);
            byte[] longSignature = computeTdpSignature(tdpSigner, pin, tdpParser);
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "generateSignatureForTdp", "longSignature = " + (longSignature != null));
            // Runs only after signTdp returned; the log above records whether a signature came
            // back, not its contents.
            this.tokenStorage.storeToken(tokenSerialNumber, tokenData);
            TransactionSignature transactionSig = new TransactionSignature(longSignature);
            return transactionSig;
        } catch (TokenNotFoundException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "TokenNotFoundException", e);
            throw new TokenNotFoundException();
        } catch (Exception ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "TransactionSigningException", ex);
            throw new TransactionSigningException("Error signing TDP: " + ex.getMessage());
        }
    }

    /**
     * An algorithm other than 4 raises InvalidTokenOperationException here, before
     * validateTxsToken would raise TransactionSigningException for the same case, while a disabled
     * token still fails in validateTxsToken. Extraction goes to KeyDeriver.extractTdpData, only
     * its InvalidParameterException and MfaException are translated, and the token is not stored
     * back.
     */
    public HashMap<String, byte[]> getDataFromTdp(String tokenSerialNumber, byte[] tdp, Marker tdpParser) throws InvalidParameterException, DatabaseException, TokenNotFoundException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException, TransactionSigningException, InvalidTokenOperationException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "getDataFromTdp", "start");
        HashMap<String, byte[]> resultMap = null;
        try {
            TokenHolder tokenData = getToken(tokenSerialNumber);
            if (tokenData.metadata.getAlgorithm() != 4) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "getDataFromTdp", "incorrect algorithm");
                throw new InvalidTokenOperationException();
            }
            validateTxsToken(tokenData);
            KeyDeriver tdpSigner = new KeyDeriver(tokenData);
            resultMap = tdpSigner.extractTdpData(tdp, tdpParser);
        } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "InvalidParameterException", e);
            throw new InvalidParameterException(e.getMessage());
        } catch (MfaException e2) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "MfaException", e2);
            throw new TransactionSigningException(e2.getMessage());
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "getDataFromTdp", "end");
        return resultMap;
    }

    /**
     * Builds an AuthenticatorImporter from cipherProvider and the given stores and passes it the
     * record together with record.tokenRecord.serialNumber.
     */
    public void importToken(SecurIdTokenRecord record, EncryptedKeyStore metadataStore, SecurIdCore storage) throws com.rsa.mfasecuridlib.exception.TokenNotFoundException, com.rsa.mfasecuridlib.exception.InvalidParameterException, com.rsa.mfasecuridlib.exception.CryptoInitializationException, com.rsa.mfasecuridlib.exception.EncryptFailException, com.rsa.mfasecuridlib.exception.DecryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "importToken", "start");
        AuthenticatorImporter importer = new AuthenticatorImporter(this.cipherProvider, metadataStore, storage);
        importer.importAuthenticator(record, record.tokenRecord.serialNumber);
    }

    /**
     * Uses the same lookup and validation as signing, so a disabled or non-algorithm-4 token
     * raises TransactionSigningException instead of returning a count.
     */
    public int getTokenMaxTxCount(String tokenSerialNumber) throws InvalidParameterException, DatabaseException, TokenNotFoundException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException, TransactionSigningException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "getTokenMaxTxCount", "start");
        TokenHolder token = getToken(tokenSerialNumber);
        validateTxsToken(token);
        Object lock = KeyDeriver.lock;
        int maxTxCount = token.getMetadata().getMaxTxCount();
        LogUtil.logWithPrefix("maxTxCount = ", maxTxCount, "com.rsa.mfasecuridlib.internal.z8", "getTokenMaxTxCount");
        return maxTxCount;
    }

    /**
     * Reads the transaction count from the metadata of the token wrapped by a newly built
     * KeyDeriver.
     */
    public int getTokenSignatureCount(String tokenSerialNumber) throws InvalidParameterException, DatabaseException, TokenNotFoundException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException, TransactionSigningException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "getTokenSignatureCount", "start");
        TokenHolder token = getToken(tokenSerialNumber);
        validateTxsToken(token);
        KeyDeriver signer = new KeyDeriver(token);
        int signatureCount;
        synchronized (signer) {
            signatureCount = signer.token.getMetadata().getTxCount();
        }
        LogUtil.logWithPrefix("signatureCount = ", signatureCount, "com.rsa.mfasecuridlib.internal.z8", "getTokenMaxTxCount");
        return signatureCount;
    }

    /**
     * Returns getLastTxTime from the metadata unchanged, in whatever unit TokenMetadata keeps it.
     */
    public long getLastSignatureDate(String tokenSerialNumber) throws InvalidParameterException, DatabaseException, TokenNotFoundException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException, TransactionSigningException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "getTokenLastSignatureDate", "start");
        TokenHolder token = getToken(tokenSerialNumber);
        validateTxsToken(token);
        long lastSignatureDate = token.metadata.getLastTxTime();
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "getTokenLastSignatureDate", "lastSignatureDate = " + lastSignatureDate);
        return lastSignatureDate;
    }

    /**
     * Only time and challenge reach the signer; failures are translated so callers see the
     * securidlib CryptoException or InvalidParameterException.
     */
    public final String computeShortOtp(KeyDeriver signer, long time, int count, byte[] challenge) throws CryptoException, InvalidParameterException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "computeShortOtp", "start");
        try {
            String shortOtp = signer.computeShortOtp(time, challenge);
            return shortOtp;
        } catch (com.rsa.mfasecuridlib.exception.CryptoException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "CryptoException", ex);
            throw new CryptoException(ex.getMessage());
        } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException ex2) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "InvalidParameterException", ex2);
            throw new InvalidParameterException(ex2.getMessage());
        } catch (InvalidLengthException ex3) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "InvalidLengthException", ex3);
            throw new InvalidParameterException(ex3.getMessage());
        }
    }

    /**
     * Unlike generateSignature, a signer CryptoException here becomes a DecryptFailException
     * without a message.
     */
    public final byte[] computeTdpSignature(KeyDeriver signer, String pin, Marker tdpParser) throws TransactionSigningException, InvalidParameterException, DecryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "generateTdpSignature", "start");
        try {
            byte[] longSignature = signer.signTdp(pin, tdpParser);
            return longSignature;
        } catch (com.rsa.mfasecuridlib.exception.CryptoException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "CryptoException", ex);
            throw new DecryptFailException();
        } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException ex2) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "InvalidParameterException", ex2);
            throw new InvalidParameterException(ex2.getMessage());
        } catch (com.rsa.mfasecuridlib.exception.TransactionSigningException ex3) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "TransactionSigningException", ex3);
            throw new TransactionSigningException(ex3.getMessage());
        } catch (InvalidLengthException ex4) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.z8", "InvalidLengthException", ex4);
            throw new InvalidParameterException(ex4.getMessage());
        }
    }

    /**
     * Returns true when getToken succeeds and false only on TokenNotFoundException; parameter,
     * database and crypto exceptions propagate, so a null serial throws rather than returning
     * false.
     */
    public boolean isDuplicateToken(String serialNumber) throws InvalidParameterException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "isDuplicateToken", "start");
        boolean isDuplicate = false;
        try {
            getToken(serialNumber);
            isDuplicate = true;
        } catch (TokenNotFoundException e) {
            // not stored yet, so not a duplicate
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "isDuplicateToken", "isDuplicate = " + isDuplicate);
        return isDuplicate;
    }

    /**
     * Only checks that tokenStorage is set; the store itself is not queried.
     */
    public final void checkDatabase() throws DatabaseException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "testDatabase", "start");
        if (this.tokenStorage == null) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "testDatabase", "token storage is null");
            throw new DatabaseException();
        }
    }

    /**
     * Null and empty strings are rejected alike with InvalidParameterException.
     */
    public final void validateStringParameter(String param) throws InvalidParameterException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "testStringParameter", "start");
        if (param == null || param.length() == 0) {
            throw ExceptionFactory.newInvalidParameterException("com.rsa.mfasecuridlib.internal.z8", "testStringParameter", "param is null");
        }
    }

    /**
     * Shared by every signing and count path: tokenData must not be null, getDisabled must be 0 or
     * less, and getAlgorithm must be 4, with each violation throwing TransactionSigningException
     * with its own message.
     */
    public final void validateTxsToken(TokenHolder tokenData) throws TransactionSigningException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z8", "validateTxsToken", "start");
        if (tokenData == null) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "validateTxsToken", "data is null");
            throw new TransactionSigningException("invalid token data");
        }
        TokenMetadata metadata = tokenData.metadata;
        if (metadata.getDisabled() > 0) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "validateTxsToken", "token is disabled");
            throw new TransactionSigningException("token disabled for transaction signing");
        }
        if (metadata.getAlgorithm() != 4) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.z8", "validateTxsToken", "incorrect algorithm");
            throw new TransactionSigningException("transaction signing not supported");
        }
    }

    /**
     * Accepts only ASCII 0-9 (48-57), a-z (97-122) and A-Z (65-90); for example "a1Z" passes and
     * "a-1" fails at 45. Bytes of 128 and above are negative in Java and so always fail, and an
     * empty array returns true.
     */
    public final boolean isAlphanumeric(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if ((data[i] < 48 || data[i] > 57) && ((data[i] < 97 || data[i] > 122) && (data[i] < 65 || data[i] > 90))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts only bytes 48 to 57, the ASCII digits; "123" passes, "1 3" fails at the space (32),
     * and an empty array returns true.
     */
    public final boolean isDigitsOnly(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] < 48 || data[i] > 57) {
                return false;
            }
        }
        return true;
    }
}
