/*
 * Keeps token rows and device key data in an SQLite database, building the newest schema on first
 * open and migrating older schemas in onUpgrade. onUpgrade first stores settings in
 * AppSettingsStore, then runs four transactions (data table, token table, key store, token data),
 * each a fall-through switch on oldVersion, so an older database passes through every later step
 * of that stage. Each token row carries a TOKENHASH: computeTokenRecordHash HMACs the token
 * metadata and encrypted root seed with the secret read from the key store, verifyTokenHash
 * compares it with the stored value and updateTokenHash rewrites it. testDatabase drives either of
 * these over every row. The hash methods dereference keyStore, so setKeyStore has to be called
 * before them, while the create and upgrade key steps skip their key work when it is null.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeserializationException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.exceptions.SerializationException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;
import com.rsa.securidlib.tokenstorage.TokenMetadata;

import java.util.Arrays;
import java.util.Vector;

public class SecurIdDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Tag passed as the class name to the log calls in this class.
	 */
	public static final String className = "com.rsa.mfasecuridlib.internal.l2";
	private static final String dbName = "securidDB";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: a new file goes to
	 * onCreate, a lower stored version to onUpgrade, e.g. a file at version 5 triggers
	 * onUpgrade(db, 5, 8).
	 */
	private static final int dbVersion = 8;
	
	/**
	 * Null until setKeyStore is called; onCreate and the upgrade key steps test for null, the hash
	 * methods do not.
	 */
	public AppKeyManager keyStore = null;
	public Context context;
	public static SecurIdDatabaseHelper instance;
	/**
	 * Lazily creates one shared helper; later calls return that first instance and ignore the
	 * context they pass.
	 */
	public static SecurIdDatabaseHelper getInstance(Context context) {
		if(null == instance)
		{
			instance = new SecurIdDatabaseHelper(context);
		}
		return instance;
		
	}

	public SecurIdDatabaseHelper(Context context)
	{
		// The file is not opened here; SQLiteOpenHelper opens it on the first getReadableDatabase
		// or getWritableDatabase call, which is when onCreate or onUpgrade runs.
		super(context, dbName, null, dbVersion);
		this.context = context;
	}
	
	/**
	 * Rebuilds the tokens table with five more columns (ALGORITHM, BIRTHDATE, MAXTXCOUNT,
	 * SIGNATURECOUNT, LASTTXTIME), copying every existing column across. Exceptions are logged and
	 * not rethrown, so onUpgrade goes on to the next steps in the same transaction.
	 */
	public final void upgradeTokenTableFrom2To3(SQLiteDatabase db)
	{
		String methodName="upgradeOld2ToNew3_TokenTableSchema";
		LogHelper.logVerbose(className, methodName, "start");
        try {
		        db.execSQL("create table tokens_temp ( " + 
		        		"SERIALNUMBER text primary key not null," +
		        		"NICKNAME text not null," + 
		    	        "EXPIRATIONDATE text not null," + 
		    	        "PINTYPE integer not null," + 
		    			"PRNPERIOD integer not null," +
		    			"PRNLENGTH integer not null," +	
		    			"ROOTSEED blob not null," +
		    			"OTPMODE integer not null," +
		    			"DEVICEBINDINGDATA text not null," +
		    			"ALGORITHM integer default 1 not null," +
		    			"BIRTHDATE integer default 0 not null," +
		    			"MAXTXCOUNT integer default 0 not null," +
		    			"SIGNATURECOUNT integer default 0 not null," +
		    			"LASTTXTIME integer default 0 not null," +
	    	            "TOKENHASH blob not null );");
	
		        // Only the old columns are listed, so each copied row gets the defaults of the new
		        // ones: ALGORITHM 1 and 0 for the other four.
		        String insertSQL = "insert into tokens_temp ( SERIALNUMBER, " +
		    			"NICKNAME, " +
		    			"EXPIRATIONDATE, " + 
		    			"PINTYPE, " +
		    			"PRNPERIOD, " +
		    			"PRNLENGTH, " +
		    			"ROOTSEED, " +
		    			"OTPMODE, " +
		    			"DEVICEBINDINGDATA, " + 
		    			"TOKENHASH" + 
		    			" ) " +
		    			" select p.SERIALNUMBER, p." + 
		    			"NICKNAME, p." + 
		    			"EXPIRATIONDATE, p." + 
		    			"PINTYPE, p." + 
		    			"PRNPERIOD, p." + 
		    			"PRNLENGTH, p." + 
		    			"ROOTSEED, p." + 
		    			"OTPMODE, p." + 
		    			"DEVICEBINDINGDATA, p." + 
		    			"TOKENHASH" + 
		    			" from tokens p;";
		    	db.execSQL(insertSQL);
		    	// The old table is dropped before the rename because tokens_temp cannot take the
		    	// name tokens while that table still exists.
		    	db.execSQL("drop table tokens;");
		    	db.execSQL("alter table tokens_temp rename to tokens;");
        }catch(Exception ex)
        {
        	LogHelper.logError(className, methodName, ex);
        }
	}

	/**
	 * Adds a KEYVALUEHWSN column to datas by copying through a temporary table, then deletes the
	 * stored secret through the key store. SQL errors are not caught here, so they reach the
	 * onUpgrade catch and that stage's transaction is rolled back.
	 */
	public final void upgradeDataTableFrom3To4(SQLiteDatabase db)
	{
		String methodName="upgradeOld3ToNew4_DataTableSchema";
		LogHelper.logVerbose(className,methodName,"start");
		db.execSQL("create temporary table datas_temp(" 
				+ "KEYVALUEIMEI blob null, "
				+ "KEYVALUEMAC blob null, "
				+ "KEYVALUEALTIMEI blob null, " 
				+ "KEYVALUEHWSN blob null);");
		// The literal null fills the new KEYVALUEHWSN column for every existing row.
		String sql = "insert into datas_temp select " 
				+ "KEYVALUEIMEI," 
				+ "KEYVALUEMAC," 
				+ "KEYVALUEALTIMEI," 
				+ "null" 
				+ " from datas;";
		db.execSQL(sql);	
		db.execSQL("drop table datas;");
		// The permanent table is recreated under its old name so later code keeps using datas.
		db.execSQL("create table datas(" 
				+ "KEYVALUEIMEI blob null, "
				+ "KEYVALUEMAC blob null, "
				+ "KEYVALUEALTIMEI blob null, " 
				+ "KEYVALUEHWSN blob null);");
		String sql1 = "insert into datas select KEYVALUEIMEI," 
				+ "KEYVALUEMAC," 
				+ "KEYVALUEALTIMEI," 
				+ "KEYVALUEHWSN"
				+ " from datas_temp;";
		db.execSQL(sql1);	
		db.execSQL("drop table datas_temp;");	


		// Skipped when no key store is set; only DeviceIDInaccessibleException and
		// SecurIDLibException are caught and logged, so the schema change above still stands.
		if(null != this.keyStore)
		{
			final String m4 = "start";
			final String c4 = "com.rsa.mfasecuridlib.internal.j2";
			LogHelper.logVerbose(c4, "updateKeyOld3ToNew4", m4);
			try
			{
				this.keyStore.getCryptoKeystore().deleteSecret(db);
			}
			catch (DeviceIDInaccessibleException e)
			{
				LogHelper.logError(className, "DeviceIDInaccessibleException", e);
			}
			catch (SecurIDLibException e)
			{
				LogHelper.logError(className, "SecurIDLibException", e);
			}
		
		}
	}

	/**
	 * The old datas table had one DATAVALUE column; its value moves into KEYVALUEIMEI and the two
	 * new columns start as null.
	 */
	public final void upgradeDataTableFrom1To2(SQLiteDatabase db)
	{
		String methodName="upgradeOld1ToNew2_DataTableSchema";
		LogHelper.logVerbose(className,methodName,"start");
		db.execSQL("create temporary table datas_temp(KEYVALUEIMEI blob null, " +
    	        "KEYVALUEMAC blob null, " + 
				"KEYVALUEALTIMEI blob null);");
		String sql = "insert into datas_temp select " + "DATAVALUE" + "," + "null" + "," + "null" + 
				" from datas;";
		db.execSQL(sql);	
		db.execSQL("drop table datas;");
		db.execSQL("create table datas(KEYVALUEIMEI blob null, " +
    	        "KEYVALUEMAC blob null, " +
				"KEYVALUEALTIMEI blob null);");
		String sql1 = "insert into datas select KEYVALUEIMEI,KEYVALUEMAC,KEYVALUEALTIMEI from datas_temp;";
		db.execSQL(sql1);	
		db.execSQL("drop table datas_temp;");	
	}
	
	/**
	 * Only logs; the token table schema is not changed at this step.
	 */
	public final void upgradeTokenTableFrom3To4()
	{
		String methodName="upgradeOld3ToNew4_TokenTableSchema";
		LogHelper.logVerbose(className,methodName,"start");
	}

	/**
	 * Rebuilds tokens with DEVICECOMPLIANCE and DISABLED added, copies every older column, then
	 * recomputes the hash of each row.
	 */
	public final void deleteSecretTable(SQLiteDatabase db)
	{
		String methodName="upgradeOld5ToNew6_TokenTableSchema";
		LogHelper.logVerbose(className,methodName,"start");
		try
		{
			db.execSQL("create table tokens_temp ( " + 
					"SERIALNUMBER text primary key not null," +
					"NICKNAME text not null," + 
		        "EXPIRATIONDATE text not null," + 
		        "PINTYPE integer not null," + 
				"PRNPERIOD integer not null," +
				"PRNLENGTH integer not null," +	
				"ROOTSEED blob not null," +
				"OTPMODE integer not null," +
				"DEVICEBINDINGDATA text not null," +
				"ALGORITHM integer default 1 not null," +
				"BIRTHDATE integer default 0 not null," +
				"MAXTXCOUNT integer default 0 not null," +
				"SIGNATURECOUNT integer default 0 not null," +
				"LASTTXTIME integer default 0 not null," +

				"DEVICECOMPLIANCE integer default 0 not null," + 
				"DISABLED integer default 0 not null," + 

				"TOKENHASH blob not null );");

		    // The two new columns are left out of the list, so each copied row gets 0 for
		    // DEVICECOMPLIANCE and DISABLED.
		    String insertSQL = "insert into tokens_temp ( SERIALNUMBER, " +
						"NICKNAME, " +
						"EXPIRATIONDATE, " + 
						"PINTYPE, " +
						"PRNPERIOD, " +
						"PRNLENGTH, " +
						"ROOTSEED, " +
						"OTPMODE, " +
						"DEVICEBINDINGDATA, " + 
						"ALGORITHM, " +
						"BIRTHDATE, " +
						"MAXTXCOUNT, " +
						"SIGNATURECOUNT, " +
						"LASTTXTIME, " +
						"TOKENHASH" + 
						" ) " +
						" select p.SERIALNUMBER, p." + 
						"NICKNAME, p." + 
						"EXPIRATIONDATE, p." + 
						"PINTYPE, p." + 
						"PRNPERIOD, p." + 
						"PRNLENGTH, p." + 
						"ROOTSEED, p." + 
						"OTPMODE, p." + 
						"DEVICEBINDINGDATA, p." + 
						"ALGORITHM, p." + 
						"BIRTHDATE, p." + 
						"MAXTXCOUNT, p." + 
						"SIGNATURECOUNT, p." + 
						"LASTTXTIME, p." + 
						"TOKENHASH" + 
						" from tokens p;";
			db.execSQL(insertSQL);
			db.execSQL("drop table tokens;");
			db.execSQL("alter table tokens_temp rename to tokens;");
			// This rehashes every copied row. A failure is logged by the catch below and
			// rethrown, so onUpgrade does not mark the token stage successful.
			testDatabase(db ,2);
		}
		catch (Exception ex)
        {
			LogHelper.logError(className,methodName,ex);
			// Wrapping in RuntimeException lets the exception leave this method, which declares no
			// checked exceptions.
			throw new RuntimeException(ex);
        }
	}
	
	/**
	 * Reads every token record and writes each one back through SecurIdDatabaseTokenStore using a
	 * key cached from this database. A TokenNotFoundException for one record is logged and the
	 * loop goes on; any other exception ends the loop and is logged without being rethrown.
	 */
	public final void upgradeTokenDataFrom6To7(SQLiteDatabase db)
	{
		String methodName="upgradeOld6ToNew7_TokenData";
		LogHelper.logVerbose(className,methodName,"start");
		try
		{
			// The key is cached before the store calls, and the finally block clears it whether
			// the loop ends normally or not.
			AppKeyManager.setCachedKey(context, db);
			Vector<TokenHolder> records = SecurIdDatabaseTokenStore.getAllTokenRecords(keyStore, context, db);
			LogHelper.logVerbose(className,methodName,"get all records");
			for (TokenHolder tokenRecord : records)
			{
				try
				{
					LogHelper.logVerbose(className,methodName,"updating records"+tokenRecord.metadata.getSerialNumber());
					SecurIdDatabaseTokenStore.updateTokenRecord(keyStore, context, tokenRecord.metadata.getSerialNumber(), tokenRecord,db);

				}
				catch (TokenNotFoundException e)
				{
					LogHelper.logError(className,"TokenNotFoundException",e);
				}
			}

		}
		catch (Exception ex)
		{
			LogHelper.logError(className,"Exception",ex);
		}
		finally
		{
			AppKeyManager.clearCachedKey();
		}
		
	}
	
	/**
	 * When a key store is set, deletes the secret held by a KeyWrapper from this database. Only
	 * SecurIDLibException is caught; anything else reaches the onUpgrade catch for the key store
	 * stage.
	 */
	public final void upgradeDataKeyStoreFrom6To7(SQLiteDatabase db)
	{
		String methodName="upgradeOld6ToNew7_DataKeyStore";
		LogHelper.logVerbose(className,methodName,"start");
        if (null != keyStore)
        {
            final String classNamej2 = "com.rsa.mfasecuridlib.internal.j2";
            final String m7 = "start";
            LogHelper.logVerbose(classNamej2, "updateToHWKeystore", m7);

            try
            {
            	final String m0 = "processing";
            	LogHelper.logVerbose(classNamej2, "updateToHWKeystore", m0);
            	// The KeyWrapper is built from the key store's context, not this helper's.
            	KeyWrapper keyWrapper = new KeyWrapper(this.keyStore.context);
            	keyWrapper.deleteSecret(db);
            }
            catch (SecurIDLibException e)
            {
            	LogHelper.logError(classNamej2, "SecurIDLibException", e);
                e.printStackTrace();
            }
        }
	}

    /**
     * Walks through all token rows.
     * @param mode 1: verify the token hash of every row, 2: recompute and store the token hash of every row;
     * any other mode fails with DatabaseException
     */
    public void testDatabase(SQLiteDatabase db, int mode) throws DatabaseException, InvalidParameterException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException {
        Cursor cursor = null;
        String methodName = "testDb";
        try {
        	final String mA = "start mode= ";
			LogUtil.logWithPrefix(mA, mode, className, methodName);
        	// All columns are queried in table order, and verifyTokenHash and updateTokenHash read
        	// them by index; in the layout created by onCreate and deleteSecretTable, index 16 is
        	// TOKENHASH and indexes 9 to 13 run from ALGORITHM to LASTTXTIME.
        	cursor = db.query("tokens", null, null, null, null, null, null);
            if (cursor == null) {
            	throw new DatabaseException();
            }
            // On an empty table no row is checked and the method returns normally for every mode.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                boolean deviceSuccess,rootSeedSuccess;
                do
                {
                	// Trace per row: mode 1 copies verify's result into rootSeedSuccess; mode 2
                	// keeps true unless updateTokenHash throws; any other mode, e.g. 3, leaves
                	// deviceSuccess false, so rootSeedSuccess becomes false and the first row
                	// fails.
                	deviceSuccess = false;
                	rootSeedSuccess = true;
                	try {
                		if ( 1 == mode ) {
                			deviceSuccess = verifyTokenHash(cursor, db);
                		}
                		if( 2 == mode) {
                			updateTokenHash(db,cursor);
                		} else {
                			rootSeedSuccess = deviceSuccess;
                		}
                	} catch (Exception e) {
                		// Any exception from a row becomes a failure, and the caller only sees the
                		// DatabaseException thrown below, not the original cause.
                		rootSeedSuccess = false;
                	}
                	deviceSuccess = rootSeedSuccess;
                } while ( deviceSuccess && cursor.moveToNext() );
            
                if ( deviceSuccess == false )
                {
                	throw new DatabaseException();
                }
            }
            // Closes on the normal path; the finally block covers the paths that throw.
            if(!cursor.isClosed())
                cursor.close();
        } catch (SQLException e) {
        	methodName = "SQLException";
			LogHelper.logError(className, methodName, e);
            // A query error is logged and rethrown as DatabaseException.
            throw new DatabaseException();
        } finally {
            if( null != cursor && !cursor.isClosed() ) {
                cursor.close();
            }
        }
    }

	public void setKeyStore(AppKeyManager keyStore)
	{
		this.keyStore = keyStore;
	}

    /**
     * Verify the database row using token hash.
     * 
     * @param cursor database cursor to the relevant row
     * @return true if the token hash matches, otherwise false
     */
    public final boolean verifyTokenHash(Cursor cursor, SQLiteDatabase db) throws InvalidParameterException, EncryptFailException {
        // A cursor that is not on a row counts as a mismatch rather than an error.
        if (cursor.getCount() == 0 || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return false;
        }
        
        byte[] encryptBlob = null;
        try {
        	
            String pincode = null;
            String serialnumber = null;
            long expirationdatetime = 0;
            int pintype = 0;
            int prnperiod = 0, prnlength = 0;
            SecureKeyHolder rootseed = null;
            String deviceBindingData = null;

            byte[] calculatedTokenHash = null;
            	
            if (!cursor.isNull(1)) {
                pincode = cursor.getString(1);
            }

            if (!cursor.isNull(0)) {
                serialnumber = cursor.getString(0);
            }

            if (!cursor.isNull(2)) {
                expirationdatetime = cursor.getLong(2);
            }

            if (!cursor.isNull(3)) {
                pintype = cursor.getInt(3);
            }

            if (!cursor.isNull(4)) {
                prnperiod = cursor.getInt(4);
            }

            if (!cursor.isNull(5)) {
                prnlength = cursor.getInt(5);
            }

            // The root seed is decrypted with the secret read from this database; a failed
            // decryption throws and is caught below, giving false.
            if (!cursor.isNull(6)) {
            	encryptBlob = cursor.getBlob(6);
            	rootseed = new SecureKeyHolder(CryptoEngine.getInstance().decryptData(encryptBlob, keyStore.getCryptoKeystore().readSecret(db)));
            }

            int otpMode = 0 ;
			if (!cursor.isNull(7)) {
				otpMode = cursor.getInt(7);
			}

            if (!cursor.isNull(8)) {
                deviceBindingData = cursor.getString(8);
            }

            // Token hash stored in the row
            if (!cursor.isNull(16)) {
                calculatedTokenHash = cursor.getBlob(16);
            }
    		// Unlike updateTokenHash, the record takes fixed values for birth date (0), algorithm
    		// (1) and the three counter fields (0) instead of columns 9 to 13. The hash is
    		// computed over the row's stored encrypted blob, not a fresh encryption.
    		TokenHolder record = new TokenHolder(rootseed, 
    				pincode, 
    				serialnumber, 
    				0, 
    				expirationdatetime, 
    				prnlength, 
    				prnperiod, 
    				otpMode,
    				pintype, 
    				deviceBindingData, 
    				1,//ALGORITHM
    				0,//MAXTXCOUNT
    				0,//SIGNATURECOUNT
    				0);//LASTTXTIME
  			byte[] tokenTrustBlob = computeTokenRecordHash(record, encryptBlob, 0, db);
  			// The encrypted blob is wiped once hashed; the catch wipes it too when an earlier step
  			// throws.
  			SecureKeyHolder.destroyBytes(encryptBlob);            
            // A null stored hash never equals the computed one, so such a row fails.
            if (!Arrays.equals(calculatedTokenHash, tokenTrustBlob))
                return false;
        } catch (Exception e) {
        	SecureKeyHolder.destroyBytes(encryptBlob);
        	return false;
        }
        return true;
    }

    /*
     * To computed the Hash of Token data
     * @param TokenHolder
     * @param byte[] encrypted data
     * @param int type flag indicating which method to use
     * @return byte[] tokenHash
     */
    public final byte[] computeTokenRecordHash(TokenHolder record, byte[] encryptedTokenBlob, int type, SQLiteDatabase db) throws CryptoInitializationException, InvalidParameterException, DecryptFailException, DeviceIDInaccessibleException, DeserializationException, DatabaseException, EncryptFailException {
        String methodName = "computeTokenRecordHash";
		LogHelper.logVerbose(className, methodName, "start");
        // A null blob is rejected before the secret is read.
        if (encryptedTokenBlob == null) {
            throw new InvalidParameterException();
        }

        try {
            TokenMetadata tokenMetadata = record.metadata;
            HmacSigner HmacSigner;
            byte[] metadata1;
            byte[] metadata2;

            
			// Type 0 signs the serialize() form of the metadata. Any other value signs the
			// serializeV2 form as round-tripped through TokenMetadataV2. Both then sign the
			// encrypted blob, so hashes compare only when written and checked with the same type.
			// Both callers in this class pass 0.
			if(type==0)
			{
				HmacSigner = new HmacSigner(keyStore.getCryptoKeystore().readSecret(db));
				metadata1 = tokenMetadata.serialize();
				HmacSigner.update(metadata1);
			}
			else
			{
				HmacSigner = new HmacSigner(keyStore.getCryptoKeystore().readSecret(db));

				metadata2 = tokenMetadata.serializeV2();
                TokenMetadataV2 tokenMetadata2 = new TokenMetadataV2(metadata2);
                HmacSigner.update(tokenMetadata2.toBytes());
			}

            // The blob is fed after the metadata, so the same inputs in a different order would
            // give a different hash.
            HmacSigner.update(encryptedTokenBlob);
            return HmacSigner.finish();
        } catch (SerializationException e) {
        	LogHelper.logError(className, "SerializationException", e);
            throw new InvalidParameterException();
        } catch (DeserializationException e) {
        	LogHelper.logError(className, "DeserializationException", e);
        	throw new DeserializationException();
		}
        catch(com.rsa.mfasecuridlib.exception.InvalidParameterException e) {
        	LogHelper.logError(className, "InvalidParameterException", e);
        	throw new InvalidParameterException();
        }
        catch(com.rsa.mfasecuridlib.exception.CryptoInitializationException e)
        {
        	LogHelper.logError(className, "CryptoInitializationException", e);
        	throw new CryptoInitializationException();
        }
    }

    /**
     * Recompute and store the token hash of the row under the cursor.
     * @param db SQLiteDatabase instance to access the database
     * @param cursor SQLCursor of the token entry
     * @return always true; failures are thrown
     * @throws DeviceIDInaccessibleException 
     * @throws DatabaseException 
     */
    public boolean updateTokenHash( SQLiteDatabase db, Cursor cursor) throws InvalidParameterException, EncryptFailException, DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException, DeserializationException, DatabaseException{
		String methodName = "updateHash";
		LogHelper.logVerbose(className, methodName, "start");
        SecureKeyHolder rootseed = null;
        
		// Unlike verifyTokenHash, a cursor not on a row throws instead of returning false.
		if (cursor.getCount() == 0 || cursor.isBeforeFirst() || cursor.isAfterLast())
		{
			throw ExceptionFactory.newInvalidParameterException(className, "convertRowSetToToken", "data is null");
		}

		byte[] encryptedRootSeed = null;
		String pincode = null;

		String serialnumber = null;

		long expirationdatetime = 0;
		int pintype = 0;
		int prnperiod = 0;
		int prnlength = 0;

		String deviceBindingData = null;

		if (!cursor.isNull(1))
			pincode = cursor.getString(1);
		if (!cursor.isNull(0))
			serialnumber = cursor.getString(0);
		if (!cursor.isNull(2))
			expirationdatetime = cursor.getLong(2);

		if (!cursor.isNull(3))
			pintype = cursor.getInt(3);
		if (!cursor.isNull(4))
			prnperiod = cursor.getInt(4);
		if (!cursor.isNull(5))
			prnlength = cursor.getInt(5);

	    byte[] decryptionKey = keyStore.getCryptoKeystore().readSecret(db);

		if (!cursor.isNull(6))
		{
			encryptedRootSeed = cursor.getBlob(6);

			rootseed = new SecureKeyHolder(CryptoEngine.getInstance().decryptData(encryptedRootSeed, decryptionKey)
			        );
		}


		int otpMode = 0;
		if (!cursor.isNull(7))
		{
			otpMode = cursor.getInt(7);
		}

		if (!cursor.isNull(8))
            deviceBindingData = cursor.getString(8);

        if (!cursor.isNull(16)) {
            cursor.getBlob(16);
        }

        // A null ALGORITHM column leaves -1 in the record, not the schema default 1.
        int tokenAlgorithm = -1;
		if (!cursor.isNull(9))
		{
			tokenAlgorithm = cursor.getInt(9);
		}
		int maxTxCount = 0;
		if (!cursor.isNull(11))
		{
			maxTxCount = cursor.getInt(11);
		}
		int signatureCount = 0;
		if (!cursor.isNull(12))
		{
			signatureCount = cursor.getInt(12);
		}
		long birthDate = 0;
		if (!cursor.isNull(10))
		{
			birthDate = cursor.getLong(10);
		}
		long lastTxTime = 0;
		if (!cursor.isNull(13))
		{
			lastTxTime = cursor.getLong(13);
		}
		// Here birth date, algorithm, counts and last transaction time come from the row, unlike
		// the fixed values in verifyTokenHash.
		TokenHolder record = new TokenHolder(rootseed, 
					pincode, 
					serialnumber, 
					birthDate, 
					expirationdatetime, 
					prnlength, 
					prnperiod, 
					otpMode,
					pintype, 
					deviceBindingData, 
					tokenAlgorithm,
					maxTxCount,
					signatureCount,
					lastTxTime,
					0,
					0);
		
		// The encrypted seed read from the row is wiped once it has been decrypted.
		SecureKeyHolder.destroyBytes(encryptedRootSeed);

	  // the root seed is encrypted again for hashing only
  	  byte[] dataBlob = record.rootSeed.toBytes();
  		
   	  // encryption routine
    byte[] encryptedTokenBlob = CryptoEngine.getInstance().encryptData(dataBlob, keyStore.getCryptoKeystore().readSecret(db));

    // The plaintext seed bytes are wiped as soon as they have been re-encrypted.
    SecureKeyHolder.destroyBytes(dataBlob);
  
    // hash routine
    byte[] tokenHash = computeTokenRecordHash(record, encryptedTokenBlob, 0, db);
    
    // Only the TOKENHASH column of the row with this serial number is rewritten; the other columns
    // stay as they are.
    String whereClause = "SERIALNUMBER" + "=?";
	ContentValues values = new ContentValues();		
	values.put("TOKENHASH", tokenHash);
	String[] wFillers = {record.metadata.getSerialNumber().toString()};
	db.update("tokens", values, whereClause, wFillers);
        return true;
    }
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		String methodName="onCreate";
		LogHelper.logVerbose(className,methodName,"start");
		// A new database gets the same settings onUpgrade writes for a file already at version 8:
		// PBKDF, key store version 1, device id version 1.
		AppSettingsStore.getInstance(context).setBiometricKeyAlgorithm("PBKDF");
    	AppSettingsStore.getInstance(context).setKeystoreVersion(1);
        AppSettingsStore.getInstance(context).setDeviceIdVersion(1);
		
		// Unlike the tables rebuilt in the upgrade steps, these columns have no defaults, so every
		// insert has to supply each column.
		db.execSQL("create table tokens (" + "SERIALNUMBER text primary key not null," +
	        "NICKNAME text not null," +
	        "EXPIRATIONDATE text not null," + 
	        "PINTYPE integer not null," + 
			"PRNPERIOD integer not null," +
			"PRNLENGTH integer not null," +	
			"ROOTSEED blob not null," +
			"OTPMODE integer not null," +
			"DEVICEBINDINGDATA text not null," +
			"ALGORITHM integer not null," +
			"BIRTHDATE integer not null," +
			"MAXTXCOUNT integer not null," +
			"SIGNATURECOUNT integer not null," +
			"LASTTXTIME integer not null," +
			
			"DEVICECOMPLIANCE integer not null," + 
			"DISABLED integer not null," +
			
			"TOKENHASH blob not null" +
			");");


		String DataCreateStatement ="create table datas" + 
				" (" + "KEYVALUEIMEI blob  null," +
	    	        "KEYVALUEMAC blob  null," + 
	    	        "KEYVALUEALTIMEI blob  null," +
	    	        "KEYVALUEHWSN blob  null" + 
	    	        ");";
	      
		db.execSQL(DataCreateStatement);

		// The secret is written into the database after both tables exist; with no key store it is
		// not written, and errors are only logged.
		if (null != keyStore) {
			final String c0 = "com.rsa.mfasecuridlib.internal.j2";
			final String m0 = "initKey";
			LogHelper.logVerbose(c0, m0, "start");
			try
			{
				keyStore.getCryptoKeystore().writeSecret(db);
			}
			catch (DeviceIDInaccessibleException e)
			{
				LogHelper.logError(className, "DeviceIDInaccessibleException", e);
			}
			catch (SecurIDLibException e)
			{
				LogHelper.logError(className, "SecurIDException", e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db , int oldVersion, int newVersion)
	{
		final String methodName = "onUpgrade";
		LogHelper.logVerbose(className, methodName, "start oldVersion=" + oldVersion + " ;newVersion=" + newVersion);
		
		// Worked values: oldVersion 4 gives AES128, key store version 0 and device id version 0;
		// oldVersion 7 gives PBKDF, key store version 1 and device id version 0.
		String biometricKeyAlgorithm = "PBKDF";
		
		if (oldVersion < 5)
		{
			biometricKeyAlgorithm = "AES128";
		}
		// These settings are committed before any transaction starts, so a later rollback does not
		// undo them.
		SharedPreferences.Editor editor = AppSettingsStore.getInstance(context).getPreferences().edit();
		editor.putString("AppSetting_BIOMETRICKEY_ALG",
			biometricKeyAlgorithm);
		editor.commit();
				
		if(oldVersion < 7 )
			AppSettingsStore.getInstance(context).setKeystoreVersion(0);
		else
			AppSettingsStore.getInstance(context).setKeystoreVersion(1);

		if(oldVersion < 8 )
			AppSettingsStore.getInstance(context).setDeviceIdVersion(0);
		else
			AppSettingsStore.getInstance(context).setDeviceIdVersion(1);
				
		// BEGIN UPGRADE DATA 
		db.beginTransaction();
		// Each stage has its own transaction: an exception is logged, setTransactionSuccessful is
		// skipped and endTransaction rolls back only that stage, while the later stages still run.
		try
		{
			// oldVersion 1 runs the 1-to-2 step, falls into case 2 and runs the 3-to-4 step; 2 and
			// 3 run the 3-to-4 step only; 4 and above change nothing here.
			switch (oldVersion)
			{
				case 1:
					upgradeDataTableFrom1To2(db);
				case 2:{
					final String methodName1 = "upgradeOld2ToNew3_DataTableSchema";
					LogHelper.logVerbose(className, methodName1, "start");
					upgradeDataTableFrom3To4(db);
					break;
				}
				case 3: upgradeDataTableFrom3To4(db);

				default:
					break;
			}
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			String methodName1 = "onUpgrade";
			LogHelper.logError(className, methodName1+" transaction 1", ex);
	
		}
		db.endTransaction();
		// END UPGRADE DATA
		
		// BEGIN UPGRADE TOKEN
		db.beginTransaction();
		try
		{
			// oldVersion 1 or 2 runs the 2-to-3 rebuild, the logging-only step and
			// deleteSecretTable; 3 runs the last two; 4 or 5 runs deleteSecretTable only; 6 and
			// above skip this stage.
			switch (oldVersion)
			{
				case 1:
					LogHelper.logVerbose(className, "upgradeOld1ToNew2_TokenTableSchema", "start");
				case 2:
					upgradeTokenTableFrom2To3(db);
				case 3:
					upgradeTokenTableFrom3To4();
				case 4:
				case 5:
					deleteSecretTable(db);
					
				default:
					break;
			}
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			String methodName1 = "onUpgrade";
			LogHelper.logError(className, methodName1+" transaction 2", ex);
		}
		db.endTransaction();
		// END UPGRADE TOKEN

		// BEGIN UPGRADE KEY STORE
		db.beginTransaction();
		try
		{
			// oldVersion 1 to 4 updates the key algorithm and then falls into the 6-to-7 step; 5
			// and 6 run that step only.
			switch (oldVersion)
			{
				case 1:
				case 2:
				case 3:
				case 4:
					LogHelper.logVerbose(className, "upgradeOld4ToNew5_DataKeyStore", "start");
					if (null != keyStore)
					{
						try
						{
							// Only these two exception types are caught here, so the fall-through
							// below still runs after them.
							keyStore.updateKeyAlgorithm(db);
						}
						catch (DeviceIDInaccessibleException e)
						{
							LogHelper.logError(className, "DeviceIDInaccessibleException", e);
						}
						catch (InvalidParameterException e)
						{
							LogHelper.logError(className, "InvalidParameterException", e);
						}
					}
					
				case 5:
				case 6:
					
					upgradeDataKeyStoreFrom6To7(db);
				default:
					break;
			}
			
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			String methodName1 = "onUpgrade";
			LogHelper.logError(className, methodName1+" transaction 3", ex);
		}
		db.endTransaction();
		// END UPGRADE KEY STORE
		
		// BEGIN UPGRADE TOKEN DATA 
		db.beginTransaction();
		try
		{
			// Versions 1 to 6 rewrite every token record; a file at version 7 reaches no case in
			// any of the four stages, so only its settings above change.
			switch (oldVersion)
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					upgradeTokenDataFrom6To7(db);
					
				default:
					break;
			}
			db.setTransactionSuccessful();
		}
		catch(Exception ex)
		{
			String methodName1 = "onUpgrade";
			LogHelper.logError(className, methodName1+" transaction 4", ex);
		}
		db.endTransaction();
		// END UPGRADE TOKEN DATA
	}
}
