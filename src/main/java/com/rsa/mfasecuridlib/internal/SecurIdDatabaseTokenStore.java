package com.rsa.mfasecuridlib.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Every token operation, static or not, locks SecurIdDatabaseTokenStore.class, so calls are serialized across
 * all instances. The database and cursor fields are overwritten by each call and are not per-call
 * state.
 */
public class SecurIdDatabaseTokenStore implements TokenStore {

    private static final String TAG = "com.rsa.mfasecuridlib.internal.wb";

    public AppKeyManager hdkeyf;
    public SecurIdDatabaseHelper dbHelper = null;
    public SQLiteDatabase database = null;
    public TokenMapper recordMapper;
    public Cursor cursor;

    /**
     * <a name="constructor"></a>
     *
     * @param context the current context in which the database is being used
     * @throws InvalidParameterException
     */
    public SecurIdDatabaseTokenStore(Context context) throws InvalidParameterException {
        // A null context is rejected before the helper, password provider or mapper are created.
        final String tag = "constructor";

        LogHelper.logVerbose(TAG, tag, "start");

        //Check the inputs.
        if (context == null) {
            throw ExceptionFactory.newInvalidParameterException(TAG, tag, "context is null");
        }

        dbHelper = SecurIdDatabaseHelper.getInstance(context);
        hdkeyf = new AppKeyManager(context);
        recordMapper = new TokenMapper(context, hdkeyf);
        cursor = null;

        // The password provider is handed to the helper before the first getWritableDatabase call
        // here, so the helper has it when the database is first opened.
        dbHelper.setKeyStore(hdkeyf);

        dbHelper.getWritableDatabase();
    }

    /**
     * <a name="listTokens"></a>
     * Returns an <code>Enumeration</code> with the metadata of each token in the database.
     *
     * @return an <code>Enumeration</code> with the metadata of each token in the database.
     *         If no token is found then, an empty <code>Enumeration</code> is returned.
     *
     * @throws DatabaseException
     * @throws com.rsa.securidlib.exceptions.EncryptFailException
     * @throws com.rsa.securidlib.exceptions.DecryptFailException
     * @throws com.rsa.securidlib.exceptions.CryptoInitializationException
     * @throws DeviceIDInaccessibleException
     */
    @Override
    public Enumeration listTokens() throws InvalidParameterException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        // Only metadata leaves this method. Each holder's tokenData is cleared after copying, and
        // the returned Enumeration walks a new Vector. An empty table gives an empty Enumeration.
        final String tag = "getAllTokenMetadata";
        Enumeration enumTokens;

        LogHelper.logVerbose(TAG, tag, "start");
        synchronized (SecurIdDatabaseTokenStore.class) {
            Vector listTokenMetadata = new Vector();
            Vector<TokenHolder> allTokens = new Vector<TokenHolder>();

            try {
                if (dbHelper == null)
                {
                    LogHelper.logWarn(TAG, tag, "helper is null");
                    throw new DatabaseException();
                }

                database = dbHelper.getWritableDatabase();
                if (database == null)
                {
                    LogHelper.logWarn(TAG, tag, "database is null");
                    throw new DatabaseException();
                }

                // query the database
                cursor = database.query("tokens", null,
                        null, null, null, null, null);

                if (cursor == null) {
                    LogHelper.logWarn(TAG, tag, "cursor is null");
                    throw new DatabaseException();
                }

                // moveToFirst runs only when rows exist, so the mapper always starts on a valid
                // row.
                if (cursor.getCount() > 0) {
                    // put the contents of the cursor into the allTokens Vector
                    cursor.moveToFirst();
                    allTokens = recordMapper.createAllTokensFromCursor(cursor);
                }
                else {
                    LogHelper.logVerbose(TAG, tag, "clear");
                    allTokens.clear();
                }
            }
            catch (SQLException e) {
                // The SQLException is logged and replaced. Callers only ever see
                // DatabaseException, without the cause attached.
                LogHelper.logError(TAG, "SQLException", e);
                throw new DatabaseException();
            }
            finally {
                // The cursor and helper are closed on every path, including thrown exceptions, so
                // each call reopens the database.
                closeCursor();
                if (dbHelper != null) {
                    dbHelper.close();
                }
            }

            for (int i = 0; i < allTokens.size(); i++) {
                listTokenMetadata.addElement(allTokens.elementAt(i).metadata);
            }

            LogHelper.logVerbose(TAG, tag, "end size" + allTokens.size());

            // Each root seed is cleared only after the metadata references have been copied into
            // listTokenMetadata.
            for (int i = 0; i < allTokens.size(); i++)
               allTokens.elementAt(i).rootSeed.clear();
            allTokens.clear();

            enumTokens = listTokenMetadata.elements();
        }
        return enumTokens;
    }

    /**
     * This can be called repeatedly. Setting the field to null makes later calls do nothing.
     */
    public final void closeCursor()
    {
        if (cursor != null)
        {
            if (!cursor.isClosed())
            {
                cursor.close();
            }
            cursor = null;
        }
    }

    /**
     * <a name="findToken"></a>
     * Get token information
     *
     *
     * @param serialnumber unique identifier of token
     * @return TokenHolder
     * @throws InvalidParameterException
     * @throws TokenNotFoundException
     * @throws DatabaseException
     * @throws com.rsa.securidlib.exceptions.EncryptFailException
     * @throws com.rsa.securidlib.exceptions.DecryptFailException
     * @throws com.rsa.securidlib.exceptions.CryptoInitializationException
     * @throws DeviceIDInaccessibleException
     */
    @Override
    public TokenHolder findToken(Object serialnumber) throws InvalidParameterException, TokenNotFoundException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        // A serial number must be 1 to 12 ASCII digits. For example, "123456789012" passes, while
        // the 13-digit "1234567890123" and "12a4" throw InvalidParameterException before the
        // database is opened.
        final String tag = "getTokenRecord";
        LogHelper.logVerbose(TAG, tag, "start");
        synchronized (SecurIdDatabaseTokenStore.class) {
            TokenHolder tokenHolder = null;

            if ((serialnumber.toString().length() > 12) ||
                (serialnumber.toString().length() == 0) ||
                (!isNumeric(serialnumber.toString())))
            {
                LogHelper.logWarn(TAG, tag, "data is null");
                throw new InvalidParameterException();
            }

            try {
               if (dbHelper == null)
                {
                    LogHelper.logWarn(TAG, tag, "helper is null");
                    throw new DatabaseException();
                }

                // query for a record based on the serial number
                database = dbHelper.getWritableDatabase();
                if (database == null)
                {
                    LogHelper.logWarn(TAG, tag, "database is null");
                    throw new DatabaseException();
                }

                String whereClause = "SERIALNUMBER" + "=?";
                String[] whereArgs = {serialnumber.toString()};
                cursor = database.query("tokens", null,
                        whereClause, whereArgs, null, null, null);

                if (cursor == null) {
                    LogHelper.logWarn(TAG, tag, "cursor is null");
                    throw new DatabaseException();
                }

                // No matching row throws TokenNotFoundException inside the try, so finally still
                // closes the cursor and helper. If several rows match, only the first is mapped.
                if (cursor.getCount() == 0) {
                    LogHelper.logWarn(TAG, tag, "token not found");
                    throw new TokenNotFoundException();
                }

                cursor.moveToFirst();
                tokenHolder = recordMapper.createTokenFromCursor(cursor);

            } catch (SQLException e) {
                LogHelper.logError(TAG, "SQLException", e);
                throw new DatabaseException();
            }
            finally {
                closeCursor();
                if (dbHelper != null)
                {
                    dbHelper.close();
                }
            }

            LogHelper.logVerbose(TAG, tag, "end");

            return tokenHolder;
        }
    }

    /**
     * <a name="getAllTokenRecords"></a>
     * Returns a <code>Vector</code> with all the tokens.
     *
     * @return a <code>Vector</code> of <code>TokenHolders</code> with all the tokens.
     *
     * @throws DatabaseException
     * @throws com.rsa.securidlib.exceptions.EncryptFailException
     * @throws com.rsa.securidlib.exceptions.DecryptFailException
     * @throws com.rsa.securidlib.exceptions.CryptoInitializationException
     * @throws DeviceIDInaccessibleException
     */
    public Vector<TokenHolder> getAllTokenRecords(Context context) throws DatabaseException,
            DeviceIDInaccessibleException,
            InvalidParameterException,
            CryptoInitializationException,
            EncryptFailException,
            DecryptFailException
    {
        // This closes the helper after the static overload returns or throws. The static overload
        // does not close the database it is given.
        synchronized (SecurIdDatabaseTokenStore.class)
        {
        try
        {
            database = dbHelper.getWritableDatabase();
            return getAllTokenRecords(this.hdkeyf,context, database);
        }
        finally
        {
            dbHelper.close();
        }
        }
    }


    /**
     * This uses the caller's database and leaves it open, closing only its own local cursor. It
     * takes the class lock itself, and because the lock is reentrant it can also be called while
     * that lock is held.
     */
    public static Vector<TokenHolder> getAllTokenRecords(AppKeyManager hdkeyf,
                                                         Context context,
                                                         SQLiteDatabase database)
                                                         throws InvalidParameterException,
                                                         DatabaseException,
                                                         com.rsa.securidlib.exceptions.EncryptFailException,
                                                         com.rsa.securidlib.exceptions.DecryptFailException,
                                                         com.rsa.securidlib.exceptions.CryptoInitializationException,
                                                         DeviceIDInaccessibleException
    {
        final String tag = "getAllTokenRecords";
        Cursor cursor = null;

        LogHelper.logVerbose(TAG, tag, "start");

        synchronized (SecurIdDatabaseTokenStore.class)
        {
            Vector<TokenHolder> allTokens = new Vector<TokenHolder>();
            // A new mapper is built on each call from the given context and password provider. The
            // instance field is not used.
            TokenMapper recordMapper = new TokenMapper(context,hdkeyf);

            try {

                if (database == null)
                {
                    LogHelper.logWarn(TAG, tag, "database is null");
                    throw new DatabaseException();
                }

                // query the database
                cursor = database.query("tokens", null,
                        null, null, null, null, null);

                if (cursor == null) {
                    LogHelper.logWarn(TAG, tag, "cursor is null");
                    throw new DatabaseException();
                }

                if (cursor.getCount() > 0) {
                    // put the contents of the cursor into the allTokens Vector
                    cursor.moveToFirst();
                    allTokens = recordMapper.createAllTokensFromCursor(cursor);
                }
                else {
                    allTokens.clear();
                }
            }
            catch (SQLException e) {
                LogHelper.logError(TAG, "SQLException", e);
                throw new DatabaseException();
            }
            finally {
                    LogHelper.logVerbose(TAG, tag, "cleacursor");
                if ((cursor != null) && (!cursor.isClosed())) {
                    cursor.close();
                }
            }

            LogHelper.logVerbose(TAG, tag, "end "+allTokens.size());
            return allTokens;
        }
    }

    /**
     * An empty string returns true, which is why callers check for length 0 separately. The bytes
     * use the platform charset; under UTF-8, any non-ASCII character encodes to negative bytes,
     * which fall below '0' and are rejected.
     */
    public static boolean isNumeric(String data)  {
        byte[] bytes = data.getBytes();
        for (int i=0; i<bytes.length; i++) {
            if ( bytes[i] < '0' || bytes[i] > '9')
                return false;
        }
        return true;
    }

    /**
     * <a name="deleteToken"></a>
     * Delete the token record with the given serialNumber.
     *
     * @param serialNumber the serial number of the token that is to be deleted from the database.
     *
     * @throws InvalidParameterException
     * @throws TokenNotFoundException
     * @throws DatabaseException
     */
    @Override
    public void deleteToken(Object serialNumber) throws InvalidParameterException, TokenNotFoundException, DatabaseException {
        // Validation happens under the lock and before any database access. No cursor is opened,
        // so only the helper needs closing.
        final String tag = "deleteTokenRecord";
        LogHelper.logVerbose(TAG, tag, "start");

        synchronized (SecurIdDatabaseTokenStore.class) {
            if ( (serialNumber.toString().length() > 12) ||
                 (serialNumber.toString().length() == 0) ||
                 (!isNumeric(serialNumber.toString()))) {

                LogHelper.logWarn(TAG, tag, "invalid data");
                throw new InvalidParameterException();
            }

            try {
                if (dbHelper == null)
                {
                    LogHelper.logWarn(TAG, tag, "helper is null");
                    throw new DatabaseException();
                }

                database = dbHelper.getWritableDatabase();
                if (database == null)
                {
                    LogHelper.logWarn(TAG, tag, "database is null");
                    throw new DatabaseException();
                }

                String[] selectionArgs = {serialNumber.toString()};

                String whereClause = "SERIALNUMBER" + "=?";
                int rowsAffected = database.delete("tokens", whereClause, selectionArgs);
                // A delete that matches nothing is reported as TokenNotFoundException rather than
                // passing silently.
                if (rowsAffected == 0) {
                    LogHelper.logWarn(TAG, tag, "token not found");
                    throw new TokenNotFoundException();
                }
            } catch (SQLException e) {
                LogHelper.logError(TAG, "SQLException", e);
                throw new DatabaseException();
            } finally {
                if (dbHelper != null)
                {
                    dbHelper.close();
                }
            }

        }
        LogHelper.logVerbose(TAG, tag, "end");
    }

    /**
     * <a name="updateTokenRecord"></a>
     * Check to see that serialNumber is not null or invalid;
     * if valid, update the record with that serial number using recordMapper.tokenToContentValues
     *
     * @param hdkeyf
     * @param context
     * @param serialnumber
     * @param tokenHolder
     * @param database
     * @throws InvalidParameterException
     * @throws TokenNotFoundException
     * @throws DatabaseException
     * @throws com.rsa.securidlib.exceptions.EncryptFailException
     * @throws com.rsa.securidlib.exceptions.DecryptFailException
     * @throws com.rsa.securidlib.exceptions.CryptoInitializationException
     * @throws DeviceIDInaccessibleException
     */
    public static void updateTokenRecord(AppKeyManager hdkeyf,
                                         Context context,
                                         Object serialnumber,
                                         TokenHolder tokenHolder,
                                         SQLiteDatabase database) throws InvalidParameterException, TokenNotFoundException, DatabaseException, com.rsa.securidlib.exceptions.EncryptFailException, com.rsa.securidlib.exceptions.DecryptFailException, com.rsa.securidlib.exceptions.CryptoInitializationException, DeviceIDInaccessibleException {
        // Unlike the instance methods, this one also rejects a null serial number. It writes
        // through the caller's database and neither opens nor closes the helper.
        final String tag = "updateTokenRecord";
        LogHelper.logVerbose(TAG, tag, "start");

        synchronized (SecurIdDatabaseTokenStore.class) {
            if ((serialnumber == null) ||
                    (serialnumber.toString().length() > 12) ||
                    (serialnumber.toString().length() == 0) ||
                    (!isNumeric(serialnumber.toString()))) {
                LogHelper.logWarn(TAG, tag, "data is null");
                throw new InvalidParameterException();
            }


            TokenMapper mapper = new TokenMapper(context,hdkeyf);
            try {

                // get a ContentValues with the tokenHolder information
                ContentValues cv = new ContentValues();
                // The ContentValues are fully built before the update, so a mapper exception
                // leaves the row untouched.
                mapper.tokenToContentValues(tokenHolder, cv);
                // update the record with the given serial number
                String whereClause = "SERIALNUMBER" + "=?";
               int rowsAffected = database.update("tokens", cv, whereClause, new String[]{serialnumber.toString()});
                if (rowsAffected == 0) {
                    LogHelper.logWarn(TAG, tag, "token not found");
                    throw new TokenNotFoundException();
                }
            } catch (SQLException e) {
                LogHelper.logWarn(TAG, tag, "helper is null");
                throw new DatabaseException();
            }

        }
        LogHelper.logVerbose(TAG, tag, "end");
    }

    /**
     * <a name="storeToken"></a>
     * Updates the record of the token with the given serial number with the details in tokenHolder.
     * If the serial number is invalid, throw an InvalidParameterException.
     *
     * @param serialNumber the serial number of the token whose record is to be updated.
     * @param tokenHolder  the TokenHolder that has the information associated with the token record.
     *
     * @throws InvalidParameterException
     * @throws TokenNotFoundException
     * @throws DatabaseException
     * @throws com.rsa.securidlib.exceptions.EncryptFailException
     * @throws com.rsa.securidlib.exceptions.DecryptFailException
     * @throws com.rsa.securidlib.exceptions.CryptoInitializationException
     * @throws DeviceIDInaccessibleException
     */
    @Override
    public void storeToken(Object serialNumber, TokenHolder tokenHolder) throws InvalidParameterException, TokenNotFoundException, DatabaseException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        // The token is mapped to ContentValues before the database is opened. A mapping exception
        // therefore skips the update, but finally still closes the helper.
        final String tag = "updateTokenRecord";
        LogHelper.logVerbose(TAG, tag, "start");
        synchronized (SecurIdDatabaseTokenStore.class) {
            if ((serialNumber.toString().length() > 12) ||
                    (serialNumber.toString().length() == 0) ||
                    (!isNumeric(serialNumber.toString()))) {
                LogHelper.logWarn(TAG, tag, "data is null");
                throw new InvalidParameterException();
            }

            try {
                if (dbHelper == null) {
                    LogHelper.logWarn(TAG, tag, "helper is null");
                    throw new DatabaseException();
                }

                // get a ContentValues with the tokenHolder information
                ContentValues cv = new ContentValues();
                recordMapper.tokenToContentValues(tokenHolder, cv);


                // update the record with the given serial number
                database = dbHelper.getWritableDatabase();
                if (database == null) {
                    LogHelper.logWarn(TAG, tag, "database is null");
                    throw new DatabaseException();
                }

                String whereClause = "SERIALNUMBER" + "=?";
                String[] whereArgs = {serialNumber.toString()};
                int rowsAffected = database.update("tokens", cv, whereClause, whereArgs);
                // Zero updated rows means no token has this serial number, which is reported as
                // TokenNotFoundException.
                if (rowsAffected == 0) {
                    LogHelper.logWarn(TAG, tag, "token not found");
                    throw new TokenNotFoundException();
                }

              } catch (SQLException e) {
                LogHelper.logError(TAG, "SQLException", e);
                throw new DatabaseException();
            } finally {
                if (dbHelper != null) {
                    dbHelper.close();
                }
            }
        }
        LogHelper.logVerbose(TAG, tag, "end");
    }
}
