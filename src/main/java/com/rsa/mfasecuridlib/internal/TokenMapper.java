/*
 * Converts tokens to database column values and back, protecting the secrets with the key from
 * AppKeyManager. On write, the root seed is encrypted, the device binding data is encrypted and
 * then Base64-encoded, and a signature over the serialized metadata plus the encrypted seed is
 * stored as TOKENHASH. On read, cursorToToken takes the fields by fixed column position, decrypts
 * them, rebuilds a TokenHolder and recomputes that signature. A mismatch throws
 * DecryptFailException, so an altered row is refused instead of being returned.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SerializationException;

import java.util.Arrays;
import java.util.Vector;

public class TokenMapper {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.tb";

    /**
     * Column names used as ContentValues keys; the write side keys columns by name, while
     * cursorToToken reads them by position.
     */
    private static final String SERIALNUMBER = "SERIALNUMBER";
    private static final String NICKNAME = "NICKNAME";
    private static final String EXPIRATIONDATE = "EXPIRATIONDATE";
    private static final String PINTYPE = "PINTYPE";
    private static final String PRNPERIOD = "PRNPERIOD";
    private static final String PRNLENGTH = "PRNLENGTH";
    private static final String ROOTSEED = "ROOTSEED";
    private static final String OTPMODE = "OTPMODE";
    private static final String DEVICEBINDINGDATA = "DEVICEBINDINGDATA";
    private static final String ALGORITHM = "ALGORITHM";
    private static final String MAXTXCOUNT = "MAXTXCOUNT";
    private static final String SIGNATURECOUNT = "SIGNATURECOUNT";
    private static final String BIRTHDATE = "BIRTHDATE";
    private static final String LASTTXTIME = "LASTTXTIME";
    private static final String DEVICECOMPLIANCE = "DEVICECOMPLIANCE";
    private static final String DISABLED = "DISABLED";
    private static final String TOKENHASH = "TOKENHASH";

    /**
     * Supplies the key that encrypts the seed and binding data and also keys the record signature.
     */
    public AppKeyManager keyProvider;

    public TokenMapper(Context context, AppKeyManager keyProvider) throws InvalidParameterException {
        LogHelper.logVerbose(TAG, "TokenMapper", "start");
        // Context is only checked for null and is not kept.
        if (context == null) {
            throw new InvalidParameterException();
        }
        this.keyProvider = keyProvider;
    }

    /**
     * Feeds the serialized metadata and then the seed blob to the signer, in that order; both the
     * writer and the reader pass the encrypted blob, so the two values match.
     */
    public byte[] computeTokenRecordHash(TokenHolder token, byte[] rootSeedBlob) throws CryptoInitializationException, InvalidParameterException, DecryptFailException, DeviceIDInaccessibleException {
        LogHelper.logVerbose(TAG, "computeTokenRecordHash", "start");
        // A row whose seed column is NULL arrives here with null and is refused.
        if (rootSeedBlob == null) {
            throw new InvalidParameterException();
        }
        byte[] signingKey = keyProvider.getCachedKey();
        try {
            HmacSigner signer = new HmacSigner(signingKey);
            signer.update(token.metadata.serialize());
            signer.update(rootSeedBlob);
            // The key bytes are overwritten as soon as both inputs have been fed to the signer.
            SecureKeyHolder.overwriteBytes(signingKey);
            LogHelper.logVerbose(TAG, "computeTokenRecordHash", "end");

            return signer.finish();
        } catch (SerializationException e) {
            // Library-internal exceptions are turned into the public exception types this method
            // declares.
            LogHelper.logError(TAG, "SerializationException", e);
            throw new InvalidParameterException();
        } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException e) {
            LogHelper.logError(TAG, "InvalidParameterException", e);
            throw new InvalidParameterException();
        } catch (com.rsa.mfasecuridlib.exception.CryptoInitializationException e) {
            LogHelper.logError(TAG, "CryptoInitializationException", e);
            throw new CryptoInitializationException();
        }
    }

    public final TokenHolder cursorToToken(Cursor rowSet) throws InvalidParameterException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        LogHelper.logVerbose(TAG, "convertRowSetToToken", "start");

        // The cursor must sit on a real row; a position before the first or after the last row
        // throws.
        if (rowSet.getCount() == 0 || rowSet.isBeforeFirst() || rowSet.isAfterLast()) {
            throw new InvalidParameterException();
        }

        // Reads by position: 0 nickname, 1 serial number, 2 expiration date, 3 PIN type, 4 period,
        // 5 length, 6 seed, 7 mode, 8 device binding, 9 algorithm, 10 birth date, 11 max tx count,
        // 12 tx count, 13 last tx time, 14 compliance, 15 disabled, 16 hash; the query's columns
        // must come in this order.
        String serialNumber = null;
        if (!rowSet.isNull(1)) {
            serialNumber = rowSet.getString(1);
        }

        String nickname = null;
        if (!rowSet.isNull(0)) {
            nickname = rowSet.getString(0);
        }

        // NULL numeric columns fall back to 0, except algorithm and the two tx counts, which fall
        // back to -1.
        long expirationDate = 0L;
        if (!rowSet.isNull(2)) {
            expirationDate = rowSet.getLong(2);
        }

        int pinType = 0;
        if (!rowSet.isNull(3)) {
            pinType = rowSet.getInt(3);
        }

        int prnPeriod = 0;
        if (!rowSet.isNull(4)) {
            prnPeriod = rowSet.getInt(4);
        }

        int prnLength = 0;
        if (!rowSet.isNull(5)) {
            prnLength = rowSet.getInt(5);
        }

        byte[] encryptedSeedRecord = null;
        SecureKeyHolder secret = null;
        byte[] encryptedKey = keyProvider.getCachedKey();
        if (!rowSet.isNull(6)) {
            // The stored ciphertext is kept for the hash check further down, and the decrypted
            // seed goes into a SecureKeyHolder; a NULL seed column leaves secret null.
            encryptedSeedRecord = rowSet.getBlob(6);

            byte[] seedToDecrypt = encryptedSeedRecord;
            byte[] decryptedSeed = CryptoEngine.getInstance().decryptData(seedToDecrypt, encryptedKey);
            secret = new SecureKeyHolder(decryptedSeed);
        }

        String deviceBindingData = null;
        int mode = 0;
        if (!rowSet.isNull(7)) {
            mode = rowSet.getInt(7);
        }
        if (!rowSet.isNull(8)) {
            deviceBindingData = rowSet.getString(8);
            LogHelper.logVerbose(TAG, "convertRowSetToToken", "before deviceBindingData = ", deviceBindingData);

            // Stored as Base64 ciphertext; the decrypted bytes are Base64-encoded again for the
            // token, and an empty string is left unchanged.
            if (deviceBindingData != null && deviceBindingData.length() > 0) {
                try {
                    String tmp = Base64Encoder.encode(CryptoEngine.getInstance().decryptData(Base64Helper.decodeBase64(deviceBindingData), encryptedKey));
                    deviceBindingData = tmp;
                } catch (DecryptFailException decryptFailException) {
                    LogHelper.logError(TAG, "DecryptFailException", decryptFailException);
                }
            }

            LogHelper.logVerbose(TAG, "convertRowSetToToken", "after deviceBindingData = ", "<redacted>");
        }
        // The key is overwritten once both decryptions are done; computeTokenRecordHash fetches
        // its own copy.
        SecureKeyHolder.overwriteBytes(encryptedKey);
        byte[] dbTokenHash = null;
        if (!rowSet.isNull(16)) {
            dbTokenHash = rowSet.getBlob(16);
        }

        int algorithm = -1;
        if (!rowSet.isNull(9)) {
            algorithm = rowSet.getInt(9);
        }

        int maxTxCount = -1;
        if (!rowSet.isNull(11)) {
            maxTxCount = rowSet.getInt(11);
        }

        int currentTxCount = -1;
        if (!rowSet.isNull(12)) {
            currentTxCount = rowSet.getInt(12);
        }

        long birthDate = 0L;
        if (!rowSet.isNull(10)) {
            birthDate = rowSet.getLong(10);
        }

        long lastTxTime = 0L;
        if (!rowSet.isNull(13)) {
            lastTxTime = rowSet.getLong(13);
        }

        int deviceCompliance = 0;
        if (!rowSet.isNull(14)) {
            deviceCompliance = rowSet.getInt(14);
        }

        int disabled = 0;
        if (!rowSet.isNull(15)) {
            disabled = rowSet.getInt(15);
        }

        TokenHolder token = new TokenHolder(secret, serialNumber, nickname, birthDate, expirationDate, prnLength, prnPeriod,
                mode, pinType, deviceBindingData, algorithm, maxTxCount, currentTxCount, lastTxTime, deviceCompliance, disabled);

        // Signs the stored ciphertext, the same bytes tokenToContentValues signed; a NULL seed
        // column makes this call throw InvalidParameterException.
        byte[] dbTokenRecordHash = this.computeTokenRecordHash(token, encryptedSeedRecord);
        SecureKeyHolder.destroyBytes(encryptedSeedRecord);
        // Flag 2 is Base64.NO_WRAP, which gives a single-line string.
        LogHelper.logVerbose(TAG, "convertRowSetToToken", "storedHash = ", dbTokenHash == null ? "null" : Base64.encodeToString(dbTokenHash, 2));
        LogHelper.logVerbose(TAG, "convertRowSetToToken", "computedHash = ", Base64.encodeToString(dbTokenRecordHash, 2));

        // The stored hash guards the row against tampering
        boolean hashMatch = Arrays.equals(dbTokenHash, dbTokenRecordHash);
        // Any difference between the stored and recomputed hash rejects the whole row.
        if (!hashMatch) {
            LogHelper.logWarn(TAG, "convertRowSetToToken", "hash is different");
            throw new DecryptFailException();
        } else {
            LogHelper.logVerbose(TAG, "convertRowSetToToken", "end");
            return token;
        }
    }

    public void tokenToContentValues(TokenHolder token, ContentValues contentValues) throws InvalidParameterException, DecryptFailException, EncryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        LogHelper.logVerbose(TAG, "tokenToDatabaseContent", "start");
        contentValues.put(SERIALNUMBER, token.metadata.getSerialNumber());
        contentValues.put(NICKNAME, token.metadata.getNickname());
        contentValues.put(EXPIRATIONDATE, token.metadata.getExpirationDate());
        contentValues.put(PINTYPE, token.metadata.getType());
        contentValues.put(PRNPERIOD, token.metadata.getInterval());
        contentValues.put(PRNLENGTH, token.metadata.getLength());
        // The plain seed exists only long enough to be encrypted and is destroyed right after.
        byte[] tokenSecret = token.rootSeed.decryptKey();
        byte[] encryptionKey = keyProvider.getCachedKey();
        byte[] encryptedTokenSecret = CryptoEngine.getInstance().encryptData(tokenSecret, encryptionKey);
        SecureKeyHolder.destroyBytes(tokenSecret);
        // Signs the encrypted seed, which is the same value cursorToToken later reads from the
        // seed column.
        byte[] tokenHash = computeTokenRecordHash(token, encryptedTokenSecret);
        contentValues.put(ROOTSEED, encryptedTokenSecret);
        contentValues.put(OTPMODE, token.metadata.getMode());
        String deviceBindingToSave = token.metadata.getDeviceBindingData();
        LogHelper.logVerbose(TAG, "tokenToDatabaseContent", "before deviceBindingToSave = ", "<redacted>");

        // Null or empty binding data is stored as given; otherwise the Base64 is decoded,
        // encrypted and encoded again.
        if (deviceBindingToSave != null && deviceBindingToSave.length() > 0) {
            byte[] encryptedDeviceBindingData = CryptoEngine.getInstance().encryptData(Base64Encoder.decode(deviceBindingToSave), encryptionKey);
            deviceBindingToSave = Base64.encodeToString(encryptedDeviceBindingData, 2);
        }
        LogHelper.logVerbose(TAG, "tokenToDatabaseContent", "after deviceBindingToSave = ", deviceBindingToSave);
        contentValues.put(DEVICEBINDINGDATA, deviceBindingToSave);
        // Overwritten only after both the seed and the binding data have been encrypted with it.
        SecureKeyHolder.overwriteBytes(encryptionKey);
        contentValues.put(ALGORITHM, token.metadata.getAlgorithm());
        contentValues.put(MAXTXCOUNT, token.metadata.getMaxTxCount());
        contentValues.put(SIGNATURECOUNT, token.metadata.getTxCount());
        contentValues.put(BIRTHDATE, token.metadata.getBirthDate());
        contentValues.put(LASTTXTIME, token.metadata.getLastTxTime());
        // Widened to Long before being stored.
        contentValues.put(DEVICECOMPLIANCE, Long.valueOf(token.metadata.getDeviceCompliance()));
        contentValues.put(DISABLED, Long.valueOf(token.metadata.getDisabled()));
        LogHelper.logVerbose(TAG, "tokenToDatabaseContent", "hash = ", Base64.encodeToString(tokenHash, 2));
        contentValues.put(TOKENHASH, tokenHash);
        LogHelper.logVerbose(TAG, "tokenToDatabaseContent", "end");
    }

    public Vector<TokenHolder> createAllTokensFromCursor(Cursor rowSet) throws InvalidParameterException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        LogHelper.logVerbose(TAG, "createAllTokensFromDatabase", "start");

        // A null or empty cursor is refused up front, so the result is never an empty vector.
        if (rowSet == null || rowSet.getCount() == 0) {
            throw ExceptionFactory.newInvalidParameterException(TAG, "createAllTokensFromDatabase", "data is null");
        }
        // Starts from the first row wherever the cursor was, and the do-while converts that row
        // before advancing.
        rowSet.moveToFirst();
        Vector<TokenHolder> tokens = new Vector<>();
        do {
            // One row that fails conversion or the hash check aborts the whole call, and no
            // partial list is returned.
            tokens.add(cursorToToken(rowSet));
        } while (rowSet.moveToNext());

        LogHelper.logVerbose(TAG, "createAllTokensFromDatabase", "end");

        return tokens;
    }

    public TokenHolder createTokenFromCursor(Cursor rowSet) throws InvalidParameterException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        LogHelper.logVerbose(TAG, "createTokenFromDatabase", "start");
        // Unlike the batch method, this converts only the current row, so the caller must already
        // have moved onto it.
        if (rowSet == null || rowSet.getCount() == 0 || rowSet.isBeforeFirst() || rowSet.isAfterLast()) {
            throw ExceptionFactory.newInvalidParameterException(TAG, "createTokenFromDatabase", "data is null");
        }

        TokenHolder token = cursorToToken(rowSet);
        LogHelper.logVerbose(TAG, "createTokenFromDatabase", "end");

        return token;
    }
}
