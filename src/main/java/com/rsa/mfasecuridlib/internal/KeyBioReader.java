/*
 * Keeps a four-slot vector of wrapped keys in the database, loaded with loadValues and written
 * with saveValues. Slot 0 holds a value encrypted under backup blob 0, and slot 3 holds one
 * encrypted under backup blob 2. Every save in this class first clears slots 1 and 2. readSecret
 * recovers the salted device ID from slot 0, or from slot 3 if that fails, and fills in missing
 * slots; initDeviceId and writeSecret seed or refresh the slots, and deleteSecret tries every
 * stored key against every blob. Numbered flags on holder record which blobs are in use.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.util.Arrays;
import java.util.Vector;

public class KeyBioReader extends KeyStorageBase {

    /**
     * A null context is rejected before holder is bound to the settings store singleton.
     */
    public KeyBioReader(Context context) throws InvalidParameterException {
        if (context == null)
            throw new InvalidParameterException();
        holder = AppSettingsStore.getInstance(context);
    }

    /**
     * Calls readSecret first, which may already save, and only then loads the values, so it sees
     * that save. It then re-encrypts the recovered ID under blob 0 and blob 2. Decrypt, encrypt
     * and database failures are swallowed.
     */
    @Override
    public void initDeviceId(Context context, SQLiteDatabase db)
            throws DeviceIDInaccessibleException {
        byte[] rootKey = null;
        byte[] dbBackupRootKey = null;
        byte[] deviceIDWithSalt = null;

        try {
            deviceIDWithSalt = readSecret(db);
            Vector<byte[]> values = loadValues(db);

            rootKey = values.get(0);
            dbBackupRootKey = values.get(3);

            // The algorithm name is recorded before the blob check, so it is kept even when the
            // method then throws.
            AppSettingsStore.getInstance(context).setBiometricKeyAlgorithm("PBKDF");

            Vector<byte[]> backupBlob = CryptoEngine.getInstance().getBackupBlobs();
            byte[] bBlobFlag1 = backupBlob.get(0);
            byte[] bBlobFlag2 = backupBlob.get(2);

            // DeviceIDInaccessibleException is not in the catch list, so it reaches the caller,
            // and finally still wipes the buffers.
            if (bBlobFlag1 == null && bBlobFlag2 == null)
                throw new DeviceIDInaccessibleException();

            // When readSecret failed, deviceIDWithSalt stays null and both slots are saved back
            // unchanged.
            if (deviceIDWithSalt != null && bBlobFlag2 != null)
                dbBackupRootKey = CryptoEngine.getInstance().encryptData(deviceIDWithSalt, bBlobFlag2);

            if (deviceIDWithSalt != null && bBlobFlag1 != null) {
                rootKey = CryptoEngine.getInstance().encryptData(deviceIDWithSalt, bBlobFlag1);
                holder.setBlobFlag(1, true);
            }
            // overwrite buffer with updated PRK, BRK and save the updated values.
            values.set(0, rootKey);
            values.set(1, null);
            values.set(2, null);
            values.set(3, dbBackupRootKey);
            saveValues(db, values);

        } catch (InvalidParameterException | DatabaseException
                | EncryptFailException | DecryptFailException e) {
            // swallow exception
        } finally {
            // Runs on every exit, including swallowed exceptions.
            SecureKeyHolder.destroyBytes(deviceIDWithSalt);
            SecureKeyHolder.destroyBytes(rootKey);
            SecureKeyHolder.destroyBytes(dbBackupRootKey);
        }
    }

    /**
     * Returns the salted device ID, or null on first use. Every internal failure is rethrown as
     * DecryptFailException, either with its own code or with the inner exception's message.
     */
    @Override
    public byte[] readSecret(SQLiteDatabase db)
            throws InvalidParameterException, DecryptFailException {
        byte[] rootKey = null, dbBackupRootKey = null;
        byte[] deviceIDWithSalt = null;

        try {
            Vector<byte[]> values = loadValues(db);

            rootKey = values.get(0);
            dbBackupRootKey = values.get(3);

            Vector<byte[]> blobs = CryptoEngine.getInstance().getBackupBlobs();

            // This exception is turned into DecryptFailException("1005") by the catch below.
            if(blobs == null || blobs.size() < 3)
                throw new DeviceIDInaccessibleException("1005");

            byte[] primaryIDBlob =  blobs.get(0);
            byte[] sampBlobFlag = blobs.get(1);
            byte[] bioBlobFlag = blobs.get(2);

            // First-use branch. deviceIDWithSalt stays null here, so null is returned. For
            // example, with blob 0 present and blob 2 absent, slot 0 becomes encryptData(null,
            // blob0), flag 1 is set, slot 3 stays null, and the method returns null.
            if((rootKey == null) && (dbBackupRootKey == null) ) {
                // no root key stored yet: create both with a null salt
                CryptoEngine.getInstance().storeBackupBlob(null);

                if(primaryIDBlob != null) {
                    rootKey = CryptoEngine.getInstance().encryptData(null, primaryIDBlob);
                    holder.setBlobFlag(1, true);
                }

                if(sampBlobFlag != null)
                    holder.setBlobFlag(3, false);

                if(bioBlobFlag != null) {
                    dbBackupRootKey = CryptoEngine.getInstance().encryptData(null, bioBlobFlag);
                    holder.setBlobFlag(4, true);
                }
                // overwrite buffer with updated PRK, BRK and save the updated values.
                values.set(0, rootKey);
                values.set(1, null);
                values.set(2, null);
                values.set(3, dbBackupRootKey);

            } else {
                // A failed decrypt of the primary slot is tolerated, so the backup slot can still
                // be tried.
                if(rootKey != null && primaryIDBlob != null) {
                    try {
                        deviceIDWithSalt = CryptoEngine.getInstance().decryptData(rootKey,
                                primaryIDBlob);
                    } catch (DecryptFailException e) {
                        deviceIDWithSalt = null;
                    }
                }

                byte[] bioDeviceIDWithSalt = null;
                // The backup is tried only when the primary gave nothing, and a failure there is
                // fatal ("1003").
                if(deviceIDWithSalt == null && dbBackupRootKey != null && bioBlobFlag != null) {
                    try {
                        bioDeviceIDWithSalt = CryptoEngine.getInstance().decryptData(dbBackupRootKey,
                                bioBlobFlag);
                    } catch (DecryptFailException e) {
                        throw new DeviceIDInaccessibleException("1003");
                    }
                }

                // fall back to the value recovered through the biometric blob
                if(deviceIDWithSalt == null || deviceIDWithSalt.length <= 0) {
                    if(bioDeviceIDWithSalt != null && bioDeviceIDWithSalt.length > 0)
                        deviceIDWithSalt = bioDeviceIDWithSalt;
                    else
                        deviceIDWithSalt = null;
                }

                if(deviceIDWithSalt == null)
                    throw new DeviceIDInaccessibleException("1001");

                // Rebuilds a missing backup slot from the recovered ID. A missing slot 0 is not
                // rebuilt here.
                if(dbBackupRootKey == null && bioBlobFlag != null) {
                    dbBackupRootKey = CryptoEngine.getInstance().encryptData(deviceIDWithSalt, bioBlobFlag);
                    holder.setBlobFlag(4, true);
                }

                values.set(0, rootKey);
                values.set(1, null);
                values.set(2, null);
                values.set(3, dbBackupRootKey);
            }
            saveValues(db, values);

            // The finally block does not wipe this array, so the caller owns it.
            return deviceIDWithSalt;

        } catch (EncryptFailException e) {
            // Each caught exception maps to a fixed code, except DeviceIDInaccessibleException,
            // whose message is passed through.
            throw new DecryptFailException("2001");
        } catch (DeviceIDInaccessibleException e) {
            throw new DecryptFailException(e.getMessage());
        } catch (DatabaseException e) {
            throw new DecryptFailException("2003");
        } finally {
            // These are the same arrays that were just placed into values and saved.
            SecureKeyHolder.destroyBytes(rootKey);
            SecureKeyHolder.destroyBytes(dbBackupRootKey);
        }
    }

    /**
     * Acts only when both slots 0 and 3 are empty. A fresh 16-byte buffer is passed to
     * storeBackupBlob and encrypted under each blob that is present.
     */
    @Override
    public void writeSecret(SQLiteDatabase db)
            throws DeviceIDInaccessibleException {
        byte[] rootKey = null, dbBack = null;
        byte[] deviceIDWithSalt = new byte[16];

        try {
            Vector<byte[]> values = loadValues(db);

            rootKey = values.get(0);
            dbBack = values.get(3);

            if(rootKey == null && dbBack == null) {
                Vector<byte[]> blobs = CryptoEngine.getInstance().getBackupBlobs();

                // This exception is not caught here, so it propagates to the caller.
                if (blobs == null || blobs.size() < 3)
                    throw new DeviceIDInaccessibleException();

                byte[] primaryIDBlob = blobs.get(0);
                byte[] biometricBlob = blobs.get(2);
                byte[] sampIDBlobFlag = blobs.get(1);

                if (primaryIDBlob == null && sampIDBlobFlag == null && biometricBlob == null)
                    throw new DeviceIDInaccessibleException();

                CryptoEngine.getInstance().storeBackupBlob(deviceIDWithSalt);

                if (primaryIDBlob != null) {
                    rootKey = CryptoEngine.getInstance().encryptData(deviceIDWithSalt, primaryIDBlob);
                    holder.setBlobFlag(1, true);
                }

                // Blob 1 only clears flag 3; nothing is encrypted with it.
                if (sampIDBlobFlag != null) {
                    holder.setBlobFlag(3, false);
                }

                if (biometricBlob != null) {
                    dbBack = CryptoEngine.getInstance().encryptData(deviceIDWithSalt, biometricBlob);
                    holder.setBlobFlag(4, true);
                }

                // overwrite buffer with updated PRK, BRK and save the updated values.
                values.set(0, rootKey);
                values.set(1, null);
                values.set(2, null);
                values.set(3, dbBack);
                saveValues(db, values);
            }
        } catch (InvalidParameterException | DatabaseException | EncryptFailException e) {
            // swallow exception
        } finally {
            SecureKeyHolder.destroyBytes(rootKey);
            SecureKeyHolder.destroyBytes(dbBack);
        }
    }

    /**
     * Rebuilds slots 0 and 3 by testing each stored key against each blob, then clears flags 2 and
     * 3. Only the listed exceptions are swallowed, and the method then returns normally.
     */
    @Override
    public void deleteSecret(SQLiteDatabase db)
            throws DeviceIDInaccessibleException {
        byte[] primaryRootKey = null, prkBackup = null, brkBackup = null;
        byte[] sampDevIDWithSalt = null, rootKey = null;

        try {
            Vector<byte[]> values = loadValues(db);
            primaryRootKey = values.get(0);
            prkBackup = values.get(1);
            brkBackup  = values.get(2);
            rootKey = values.get(3);

            Vector<byte[]> blobs = CryptoEngine.getInstance().getBackupBlobs();

            byte[] primaryIDBlob =  blobs.get(0);
            byte[] sampServerSideBlobFlag = blobs.get(1);
            byte[] biometricBlob = blobs.get(2);
            // The locally stored blob at index 1 is appended below, so each key is tried against
            // four candidates.
            byte[] sampLocalBlob = CryptoEngine.getInstance().getStoredBlobs().get(1);

            if((primaryIDBlob == null) && (sampServerSideBlobFlag == null) &&
                    (sampLocalBlob == null) && (biometricBlob == null)) {
                throw new DeviceIDInaccessibleException();
            }

            blobs.add(sampLocalBlob); // push in the end of list.

            // try every stored key against every blob; stop once the primary blob is matched
            keyLoop:
            for(byte[] key: values) {
                if(key == null) continue;
                for(byte[] blob : blobs) {
                    try {
                        if(blob != null) {
                            sampDevIDWithSalt = CryptoEngine.getInstance().decryptData(key, blob);

                            // Arrays.equals compares contents, so any blob with the same bytes as
                            // the primary blob counts as a match.
                            if(Arrays.equals(blob, primaryIDBlob)) {
                                primaryRootKey = Arrays.copyOf(key, key.length);
                                break keyLoop;
                            }
                        }
                    } catch(DecryptFailException etmp) { }
                }
            }

            // The backup slot is recreated only if some decrypt succeeded and slot 3 was empty.
            if(sampDevIDWithSalt != null && rootKey == null && biometricBlob != null) {
                rootKey = CryptoEngine.getInstance().encryptData(sampDevIDWithSalt,
                        biometricBlob);
                holder.setBlobFlag(4, true);
            }
            holder.setBlobFlag(3, false);
            holder.setBlobFlag(2, false);

            values.set(0, primaryRootKey);
            values.set(1, null);
            values.set(2, null);
            values.set(3, rootKey);
            saveValues(db, values);
        } catch (InvalidParameterException | DatabaseException | EncryptFailException e) {
            return;   //-- swallow exception
        } finally {
            SecureKeyHolder.destroyBytes(prkBackup);
            SecureKeyHolder.destroyBytes(primaryRootKey);
            SecureKeyHolder.destroyBytes(brkBackup);
            SecureKeyHolder.destroyBytes(sampDevIDWithSalt);
            SecureKeyHolder.destroyBytes(rootKey);
        }
    }
}
