/*
 * Creates one shared object that opens the plain and encrypted databases and builds a store per
 * table over both of them plus one EnvelopeCodec. On construction it decrypts every encrypted
 * table through codec.decrypt and Gson into the matching plain table. getInstance then runs two
 * one-time jobs guarded by marker records in the plain setting table. The first copies a
 * separately opened "mfasecurid" Room database into the stores, with its marker looked up with 10.
 * The second expires option records, with its marker looked up with 11. A marker counts as done
 * when its id field is "1", and the constructor's loads must finish before either marker is read.
 */
package com.rsa.mfasecuridlib.internal;

import androidx.room.Room;
import androidx.room.migration.Migration;

import android.content.Context;

import com.rsa.mfasecuridlib.internal.database.MfaDatabaseEncrypted;
import com.rsa.mfasecuridlib.internal.database.MfaDatabasePlain;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;

/**
 * Holds the data stores and copies data between the plain and the encrypted database.
 */
public class SecurIdCore {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.f6";

    /**
     * Set only inside getInstance, before any migration runs, because migratePlainDataToEncrypted
     * reads instance.settingStore and would throw a NullPointerException if this were still null.
     * It is public and not final, so other code can read it directly.
     */
    public static SecurIdCore instance;
    /**
     * Every store from here to deviceStore is built in the constructor from the same
     * plainDatabase, encryptedDatabase and codec. The migration steps show which record type each
     * store accepts, for example ServerResponseRecord for authenticatorStore and SessionInfo for
     * syncTimeStore.
     */
    public final DeviceRepository tokenStore;
    public final DualTokenRepository syncTimeStore;
    public final DualStoreRecordRepository userStore;
    public final SettingStore settingStore;
    public final EntryRepository cryptoKeyStore;
    public final DualDatabaseTokenStore pinPolicyStore;
    public final CredentialStore optionStore;
    public final TenantStore tenantStore;
    public final TokenRepositoryImpl enrolledDeviceStore;
    public final DualStoreTokenRepository authMethodStore;
    public final ItemRepository authenticatorStore;
    public final TokenRepository serverStore;
    public final DualTokenStore transportCryptoKeyStore;
    public final DeviceStore deviceStore;
    /**
     * Obtained once from MfaDatabasePlain.getInstance and kept open. The migration builds its own
     * separate Room handle on the "mfasecurid" file and closes only that handle.
     */
    public final MfaDatabasePlain plainDatabase;
    public final MfaDatabaseEncrypted encryptedDatabase;
    /**
     * Shared by all fourteen load methods and passed to every store; its decrypt output is parsed
     * with its own gson field.
     */
    public final EnvelopeCodec codec;

    /**
     * Returns the field typed as TokenEntityDao, so callers get only that interface's methods on
     * the DualTokenRepository.
     */
    public TokenEntityDao getSyncTimeStore() {
        return syncTimeStore;
    }

    /**
     * Returns the field typed as ReceiptDao, exposing only that interface's methods on the
     * DualTokenStore.
     */
    public ReceiptDao getTransportCryptoKeyStore() {
        return transportCryptoKeyStore;
    }

    /**
     * Being static synchronized, concurrent first calls build only one instance. A later call
     * returns the cached object and ignores its context argument. If the constructor throws,
     * instance stays null and the next call tries again. A failure inside the migration does not
     * undo the assignment, so the half-migrated instance is still kept and returned.
     */
    public static synchronized SecurIdCore getInstance(Context context) {
        if (instance == null) {
            instance = new SecurIdCore(context);
            // A failed copy is logged and reported as event 2 with a detail code chosen by
            // exception type: 22 to 35 for the listed types, 21 for any other RuntimeException and
            // 20 for any other Exception. These codes sit above the step numbers 1 to 14 that the
            // migration itself reports with event 2. After logging, execution falls through to the
            // defend-options check.
            try {
                migratePlainDataToEncrypted(context);
            } catch (ClassCastException cce) {
                LogHelper.logError(TAG, "ClassCastException", cce);
                AnalyticsLogger.logEventWithDetails(2, 22);
            } catch (IllegalStateException e) {
                LogHelper.logError(TAG, "IllegalStateException", e);
                AnalyticsLogger.logEventWithDetails(2, 23);
            } catch (IllegalArgumentException e) {
                LogHelper.logError(TAG, "IllegalArgumentException", e);
                AnalyticsLogger.logEventWithDetails(2, 24);
            } catch (NullPointerException e) {
                LogHelper.logError(TAG, "NullPointerException", e);
                AnalyticsLogger.logEventWithDetails(2, 25);
            } catch (ArithmeticException e) {
                LogHelper.logError(TAG, "ArithmeticException", e);
                AnalyticsLogger.logEventWithDetails(2, 26);
            } catch (EmptyStackException e) {
                LogHelper.logError(TAG, "EmptyStackException", e);
                AnalyticsLogger.logEventWithDetails(2, 27);
            } catch (IllegalMonitorStateException e) {
                LogHelper.logError(TAG, "IllegalMonitorStateException", e);
                AnalyticsLogger.logEventWithDetails(2, 28);
            } catch (IndexOutOfBoundsException e) {
                LogHelper.logError(TAG, "IndexOutOfBoundsException", e);
                AnalyticsLogger.logEventWithDetails(2, 29);
            } catch (MissingResourceException e) {
                LogHelper.logError(TAG, "MissingResourceException", e);
                AnalyticsLogger.logEventWithDetails(2, 30);
            } catch (NegativeArraySizeException e) {
                LogHelper.logError(TAG, "NegativeArraySizeException", e);
                AnalyticsLogger.logEventWithDetails(2, 31);
            } catch (NoSuchElementException e) {
                LogHelper.logError(TAG, "NoSuchElementException", e);
                AnalyticsLogger.logEventWithDetails(2, 32);
            } catch (SecurityException e) {
                LogHelper.logError(TAG, "SecurityException", e);
                AnalyticsLogger.logEventWithDetails(2, 33);
            } catch (TypeNotPresentException e) {
                LogHelper.logError(TAG, "TypeNotPresentException", e);
                AnalyticsLogger.logEventWithDetails(2, 34);
            } catch (UnsupportedOperationException e) {
                LogHelper.logError(TAG, "UnsupportedOperationException", e);
                AnalyticsLogger.logEventWithDetails(2, 35);
            } catch (RuntimeException re) {
                LogHelper.logError(TAG, "RuntimeException", re);
                AnalyticsLogger.logEventWithDetails(2, 21);
            } catch (Exception e) {
                LogHelper.logError(TAG, "Exception", e);
                AnalyticsLogger.logEventWithDetails(2, 20);
            }
            // Migrate defend options only once
            int id = 11;
            // Reads the defend-options marker from the plain setting table. The constructor has
            // just filled that table from the encrypted setting table, so a marker written in an
            // earlier process is visible here.
            ProvisionResponse defenseOptions = instance.settingStore.plainDatabase.getSettingDao().getById(id);

            boolean isMigrationDefendOptionsNeeded;
            // The job counts as done only when the id field equals "1". A missing record or any
            // other id, including null (equalsIgnoreCase(null) is false), makes the job run again.
            if (defenseOptions != null) {
                isMigrationDefendOptionsNeeded = !"1".equalsIgnoreCase(defenseOptions.id);
            }  else {
                isMigrationDefendOptionsNeeded = true;
            }
            if (isMigrationDefendOptionsNeeded) {
                LogHelper.logInfo(TAG, "migrateDefendOptions", "migration started");
                CredentialStore optionStore = instance.optionStore;
                // Reads every option record through the store rather than a DAO. With an empty
                // list the loop does nothing, but the marker below is still written.
                List<ServerRecord> list = optionStore.getAll();
                for (ServerRecord serverRecord : list) {
                    // System.currentTimeMillis is called once per record, so records expired in
                    // the same run can differ by a few milliseconds.
                    serverRecord.expiryTime = System.currentTimeMillis(); // expire the data
                    LogHelper.logInfo(TAG, "migrateDefendOptions", StringBuilderFactory.newStringBuilder("update optionEntity ").append(serverRecord.extra).toString());
                    // Writes each record back one at a time. If one update throws, it propagates
                    // out of getInstance, the marker is not written, and instance is already set.
                    optionStore.update(serverRecord);
                }
                // Reads the marker again instead of reusing defenseOptions, so the
                // insert-or-update choice sees the current row.
                ProvisionResponse defenseOptionsUpdate = instance.settingStore.plainDatabase.getSettingDao().getById(id);
                if (defenseOptionsUpdate == null) {
                    defenseOptionsUpdate = new ProvisionResponse();
                    defenseOptionsUpdate.version = 1;
                    // The new marker stores the same number that was passed to getById, here 11,
                    // in retryCount, with version 1 and id "1".
                    defenseOptionsUpdate.retryCount = id;
                    defenseOptionsUpdate.id = "1";
                    instance.settingStore.insert(defenseOptionsUpdate);
                } else {
                    defenseOptionsUpdate.id = "1";
                    // Keeps every other field of the existing marker and changes only id to "1",
                    // which is the value the check above tests.
                    instance.settingStore.update(defenseOptionsUpdate);
                }
            } else {
                LogHelper.logInfo(TAG, "migrateDefendOptions", "no migration needed");
            }
        }
        return instance;
    }

    /**
     * Precondition: instance must already be assigned, because every marker access goes through
     * instance.settingStore. Only getInstance assigns it before calling here. The method opens,
     * reads and closes a separate Room handle, and the stores' insertAll calls receive the rows.
     */
    public static void migratePlainDataToEncrypted(Context context) throws NullPointerException, IOException {
        LogHelper.logInfo(TAG, "migratePlainDataToEncrypted", "start");
        // Check if there is any data in Unencrypted database.
        File plainDbFile = context.getDatabasePath("mfasecurid");
        boolean isMigrationNeeded;
        int id = 10;
        // Looks up the copy marker with 10 in the plain setting table, the same table the
        // constructor loads from the encrypted database.
        ProvisionResponse premintedTokens = instance.settingStore.plainDatabase.getSettingDao().getById(id);
        if (premintedTokens != null) {
            isMigrationNeeded = !"1".equalsIgnoreCase(premintedTokens.id);
        }  else {
            isMigrationNeeded = true;
        }

        // Both conditions are needed. If the file is missing, no marker is written, so this check
        // is repeated the next time a process constructs the instance.
        if (plainDbFile.exists() && isMigrationNeeded) {
            // Event 0 marks the start. The outcome is reported later as event 1, event 3, or event
            // 2 with a step number.
            AnalyticsLogger.logEvent(0);
            LogHelper.logInfo(TAG, "migratePlainDataToEncrypted", "migration is required");
            List<ServerResponseRecord> authenticatorEntities;
            List<Long> ids;
            // Stays 0 while every step inserts as many rows as it read. Otherwise it holds the
            // first step, from 1 to 14, whose counts differed, and later steps never overwrite it.
            int failingStep = 0;
            // Stays true while the copied tables hold no rows
            boolean allTablesEmpty;
            // Open the plain database
            MfaDatabasePlain plainDatabase;
            // Locks on the MfaDatabasePlain class object so the build does not overlap other code
            // holding the same lock. The registered migrations upgrade an older file through
            // versions 1 to 7 before any read. allowMainThreadQueries lets the reads run on the
            // calling thread.
            synchronized (MfaDatabasePlain.class) {
                plainDatabase = Room.databaseBuilder(context, MfaDatabasePlain.class, "mfasecurid")
                        .addMigrations(MfaDatabasePlain.MIGRATION_1_2, MfaDatabasePlain.MIGRATION_2_3, MfaDatabasePlain.MIGRATION_3_4,
                                MfaDatabasePlain.MIGRATION_4_5, MfaDatabasePlain.MIGRATION_5_6, MfaDatabasePlain.MIGRATION_6_7)
                        .allowMainThreadQueries().build();
            }
            // The finally block closes this handle even when a read or insert throws. The
            // exception then reaches getInstance's catches, marker 10 is not written, and a later
            // process repeats the copy.
            try {
            authenticatorEntities = plainDatabase.getAuthenticatorDao().getAll();
            ServerResponseRecord[] authenticatorEntitiesArray = new ServerResponseRecord[authenticatorEntities.size()];
            // toArray fills the presized array and returns it, so the same array reaches
            // insertAll.
            authenticatorEntitiesArray = authenticatorEntities.toArray(authenticatorEntitiesArray);
            // Success is judged by comparing the number of returned ids with the number of rows
            // read.
            ids = instance.authenticatorStore.insertAll(authenticatorEntitiesArray);
            int step = 1;
            // On a step-1 mismatch, allTablesEmpty is set to true. That value matters only when
            // failingStep is 0, so it never affects the reported outcome.
            if (authenticatorEntities.size() != ids.size()) {
                failingStep = step;
                allTablesEmpty = true;
            } else {
                // For step 1 with matching counts, the flag is true only when the table had no
                // rows.
                allTablesEmpty = authenticatorEntities.size() == 0;
            }
            List<PayloadRecord> authMethodEntities = plainDatabase.getAuthMethodDao().getAll();
            PayloadRecord[] authMethodEntitiesArray = new PayloadRecord[authMethodEntities.size()];
            authMethodEntitiesArray = authMethodEntities.toArray(authMethodEntitiesArray);
            ids = instance.authMethodStore.insertAll(authMethodEntitiesArray);
            step = 2;
            // Once failingStep is set, later mismatches are ignored. While the flag is still true,
            // a matching step can clear it, and once false it stays false. Example: step 1 reads 0
            // rows (flag true), then step 2 reads 3 rows and gets 3 ids (flag false). Step 3's
            // size is then never checked for emptiness.
            if (failingStep == 0 && authMethodEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = authMethodEntities.size() == 0;
            }
            List<ServerPayload> cryptoKeyEntities = plainDatabase.getCryptoKeyDao().getAll();
            ServerPayload[] cryptoKeyEntitiesArray = new ServerPayload[cryptoKeyEntities.size()];
            cryptoKeyEntitiesArray = cryptoKeyEntities.toArray(cryptoKeyEntitiesArray);
            // Same pattern for step 3, this time with ServerPayload rows and cryptoKeyStore.
            ids = instance.cryptoKeyStore.insertAll(cryptoKeyEntitiesArray);
            step = 3;
            if (failingStep == 0 && cryptoKeyEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = cryptoKeyEntities.size() == 0;
            }
            List<ServerResponse> deviceEntities = plainDatabase.getDeviceDao().getAll();
            ServerResponse[] deviceEntitiesArray = new ServerResponse[deviceEntities.size()];
            deviceEntitiesArray = deviceEntities.toArray(deviceEntitiesArray);
            // Step 4 copies ServerResponse rows into deviceStore and checks them the same way.
            ids = instance.deviceStore.insertAll(deviceEntitiesArray);
            step = 4;
            if (failingStep == 0 && deviceEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = deviceEntities.size() == 0;
            }
            List<EnrollmentPayload> enrolledDeviceEntities = plainDatabase.getEnrolledDeviceDao().getAll();
            EnrollmentPayload[] enrolledDeviceEntitiesArray = new EnrollmentPayload[enrolledDeviceEntities.size()];
            enrolledDeviceEntitiesArray = enrolledDeviceEntities.toArray(enrolledDeviceEntitiesArray);
            // Step 5 copies EnrollmentPayload rows into enrolledDeviceStore.
            ids = instance.enrolledDeviceStore.insertAll(enrolledDeviceEntitiesArray);
            step = 5;
            if (failingStep == 0 && enrolledDeviceEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = enrolledDeviceEntities.size() == 0;
            }
            List<ServerRecord> optionProtectedEntities = plainDatabase.getOptionProtectedDao().getAll();
            ServerRecord[] optionProtectedEntitiesArray = new ServerRecord[optionProtectedEntities.size()];
            optionProtectedEntitiesArray = optionProtectedEntities.toArray(optionProtectedEntitiesArray);
            // Step 6 fills optionStore, the same store whose records the defend-options job in
            // getInstance later expires.
            ids = instance.optionStore.insertAll(optionProtectedEntitiesArray);
            step = 6;
            if (failingStep == 0 && optionProtectedEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = optionProtectedEntities.size() == 0;
            }
            List<ServerConfig> pinPolicyEntities = plainDatabase.getPinPolicyDao().getAll();
            ServerConfig[] pinPolicyEntitiesArray = new ServerConfig[pinPolicyEntities.size()];
            pinPolicyEntitiesArray = pinPolicyEntities.toArray(pinPolicyEntitiesArray);
            // Step 7 copies ServerConfig rows into pinPolicyStore.
            ids = instance.pinPolicyStore.insertAll(pinPolicyEntitiesArray);
            step = 7;
            if (failingStep == 0 && pinPolicyEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = pinPolicyEntities.size() == 0;
            }
            List<ServerEntity> serverEntities = plainDatabase.getServerDao().getAll();
            ServerEntity[] serverEntitiesArray = new ServerEntity[serverEntities.size()];
            serverEntitiesArray = serverEntities.toArray(serverEntitiesArray);
            // Step 8 copies ServerEntity rows into serverStore.
            ids = instance.serverStore.insertAll(serverEntitiesArray);
            step = 8;
            if (failingStep == 0 && serverEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = serverEntities.size() == 0;
            }
            List<ProvisionResponse> settingEntities = plainDatabase.getSettingDao().getAll();
            ProvisionResponse[] settingEntitiesArray = new ProvisionResponse[settingEntities.size()];
            settingEntitiesArray = settingEntities.toArray(settingEntitiesArray);
            // Step 9 copies the plain setting table, the one that holds marker records 10 and
            // 11.
            ids = instance.settingStore.insertAll(settingEntitiesArray);
            // Any marker record already in the copied table goes through insertAll with the rest;
            // marker 10 is handled separately after the handle closes.
            step = 9;
            if (failingStep == 0 && settingEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = settingEntities.size() == 0;
            }
            // The sync-time DAO uses getAllEntities and insertEntities instead of getAll and
            // insertAll, but the count check is the same.
            List<SessionInfo> syncTimeEntities = plainDatabase.getSyncTimeDao().getAllEntities();
            SessionInfo[] syncTimeEntitiesArray = new SessionInfo[syncTimeEntities.size()];
            syncTimeEntitiesArray = syncTimeEntities.toArray(syncTimeEntitiesArray);
            ids = instance.syncTimeStore.insertEntities(syncTimeEntitiesArray);
            step = 10;
            if (failingStep == 0 && syncTimeEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = syncTimeEntities.size() == 0;
            }
            List<ServerInfo> tenantEntities = plainDatabase.getTenantDao().getAll();
            ServerInfo[] tenantEntitiesArray = new ServerInfo[tenantEntities.size()];
            tenantEntitiesArray = tenantEntities.toArray(tenantEntitiesArray);
            // Step 11 copies ServerInfo rows into tenantStore.
            ids = instance.tenantStore.insertAll(tenantEntitiesArray);
            step = 11;
            if (failingStep == 0 && tenantEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = tenantEntities.size() == 0;
            }
            List<SerializedPayload> tokenEntities = plainDatabase.getTokenDao().getAll();
            SerializedPayload[] tokenEntitiesArray = new SerializedPayload[tokenEntities.size()];
            tokenEntitiesArray = tokenEntities.toArray(tokenEntitiesArray);
            // Step 12 copies SerializedPayload rows into tokenStore.
            ids = instance.tokenStore.insertAll(tokenEntitiesArray);
            step = 12;
            if (failingStep == 0 && tokenEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = tokenEntities.size() == 0;
            }
            // This DAO reads with getAllItems, and the store inserts with insertItems.
            List<EncryptedEnvelope> transportCryptoKeyEntities = plainDatabase.getTransportCryptoKeyDao().getAllItems();
            EncryptedEnvelope[] transportCryptoKeyEntitiesArray = new EncryptedEnvelope[transportCryptoKeyEntities.size()];
            transportCryptoKeyEntitiesArray = transportCryptoKeyEntities.toArray(transportCryptoKeyEntitiesArray);
            ids = instance.transportCryptoKeyStore.insertItems(transportCryptoKeyEntitiesArray);
            step = 13;
            if (failingStep == 0 && transportCryptoKeyEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = transportCryptoKeyEntities.size() == 0;
            }
            List<UserEntity> userEntities = plainDatabase.getUserDao().getAll();
            UserEntity[] userEntitiesArray = new UserEntity[userEntities.size()];
            userEntitiesArray = userEntities.toArray(userEntitiesArray);
            // Step 14 is the last copy, with UserEntity rows going into userStore.
            ids = instance.userStore.insertAll(userEntitiesArray);
            step = 14;
            if (failingStep == 0 && userEntities.size() != ids.size()) {
                failingStep = step;
            } else if (allTablesEmpty) {
                allTablesEmpty = userEntities.size() == 0;
            }
            } finally {
                // Closes only the handle built above; the instance's own plainDatabase stays open.
                plainDatabase.close();
            }

            // The marker is written whenever no exception escaped, even when failingStep is not 0.
            // A copy with mismatched counts is therefore not retried.
            premintedTokens = instance.settingStore.plainDatabase.getSettingDao().getById(id);
            if (premintedTokens == null) {
                premintedTokens = new ProvisionResponse();
                premintedTokens.version = 1;
                premintedTokens.retryCount = id;
                premintedTokens.id = "1";
                // The new marker stores 10 in retryCount, with version 1 and id "1".
                instance.settingStore.insert(premintedTokens);
            } else {
                premintedTokens.id = "1";
                instance.settingStore.update(premintedTokens);
            }

            LogHelper.logInfo(TAG, "migratePlainDataToEncrypted", "migration ends " + failingStep);
            // Example outcomes: all counts match and some table has rows gives event 1; all counts
            // match and every table is empty gives event 3; step 4 reading 3 rows but getting 2
            // ids gives event 2 with detail 4.
            if (failingStep == 0) {
                if (!allTablesEmpty) {
                    AnalyticsLogger.logEvent(1);
                } else {
                    AnalyticsLogger.logEvent(3);
                }
            } else {
                AnalyticsLogger.logEventWithDetails(2, failingStep);
            }

        } else {
            LogHelper.logInfo(TAG, "migratePlainDataToEncrypted", "no migration needed");
        }
    }

    /**
     * The databases and codec are set first because every store and every load uses them. The
     * loads run last and use only plainDatabase, encryptedDatabase and codec, never the stores.
     * Any exception from a load propagates out of the constructor. The constructor is public, so
     * calling it directly skips both one-time jobs in getInstance.
     */
    public SecurIdCore(Context context) {
        this.plainDatabase = MfaDatabasePlain.getInstance(context);
        this.encryptedDatabase = MfaDatabaseEncrypted.getInstance(context);
        // Built from the context. It supplies the decrypt step and the Gson instance used by every
        // load method.
        this.codec = new EnvelopeCodec(context);
        this.authenticatorStore = new ItemRepository(plainDatabase, encryptedDatabase, codec);
        this.authMethodStore = new DualStoreTokenRepository(plainDatabase, encryptedDatabase, codec);
        this.cryptoKeyStore = new EntryRepository(plainDatabase, encryptedDatabase, codec);
        this.deviceStore = new DeviceStore(plainDatabase, encryptedDatabase, codec);
        this.enrolledDeviceStore = new TokenRepositoryImpl(plainDatabase, encryptedDatabase, codec);
        this.optionStore = new CredentialStore(plainDatabase, encryptedDatabase, codec);
        this.pinPolicyStore = new DualDatabaseTokenStore(plainDatabase, encryptedDatabase, codec);
        this.serverStore = new TokenRepository(plainDatabase, encryptedDatabase, codec);
        this.settingStore = new SettingStore(plainDatabase, encryptedDatabase, codec);
        this.syncTimeStore = new DualTokenRepository(plainDatabase, encryptedDatabase, codec);
        this.tenantStore = new TenantStore(plainDatabase, encryptedDatabase, codec);
        this.tokenStore = new DeviceRepository(plainDatabase, encryptedDatabase, codec);
        this.transportCryptoKeyStore = new DualTokenStore(plainDatabase, encryptedDatabase, codec);
        this.userStore = new DualStoreRecordRepository(plainDatabase, encryptedDatabase, codec);
        // Load all the data from the encrypted DB into the plain DB
        LogHelper.logVerbose(TAG, "constructor", "load data start");
        // Each load reads one encrypted table and writes only its own plain table, so none depends
        // on another's result. loadSettingDataToPlain sits among them at ninth place.
        loadAuthenticatorDataToPlain();
        loadAuthMethodDataToPlain();
        loadCryptoKeyDataToPlain();
        loadDeviceDataToPlain();
        loadEnrolledDeviceDataToPlain();
        loadOptionDataToPlain();
        loadPinPolicyDataToPlain();
        loadServerDataToPlain();
        loadSettingDataToPlain();
        loadSyncTimeDataToPlain();
        loadTenantDataToPlain();
        loadTokenDataToPlain();
        loadTransportCryptoKeyDataToPlain();
        loadUserDataToPlain();
        LogHelper.logVerbose(TAG, "constructor", "load data end");
    }

    /**
     * Copies encryptedDatabase.getAuthenticatorDao() into plainDatabase.getAuthenticatorDao(),
     * the table that migration step 1 reads. An empty source inserts an empty array.
     */
    public final void loadAuthenticatorDataToPlain() {
        LogHelper.logVerbose(TAG, "loadAuthenticatorDataToPlain", "start");
        // The authenticator DAO reads with getAllTokens, unlike the getAll used by the other
        // encrypted DAOs here.
        List<DefaultRecord> encryptedEntities = encryptedDatabase.getAuthenticatorDao().getAllTokens();
        List<ServerResponseRecord> plainEntities = new ArrayList<>();
        for (DefaultRecord ee : encryptedEntities) {
            // Decrypt the object
            ServerResponseRecord pe = codec.gson.fromJson(codec.decrypt(ee), ServerResponseRecord.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadAuthenticatorDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        // A zero-length array only fixes the element type; toArray allocates a correctly sized new
        // array.
        ServerResponseRecord[] pea = new ServerResponseRecord[0];
        plainDatabase.getAuthenticatorDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getAuthMethodDao() into plainDatabase.getAuthMethodDao(), the
     * table that migration step 2 reads.
     */
    public final void loadAuthMethodDataToPlain() {
        LogHelper.logVerbose(TAG, "loadAuthMethodDataToPlain", "start");
        // Encrypted SyncTokenRecord rows become PayloadRecord objects through the same
        // decrypt-and-parse step.
        List<SyncTokenRecord> encryptedEntities = encryptedDatabase.getAuthMethodDao().getAll();
        List<PayloadRecord> plainEntities = new ArrayList<>();
        for (SyncTokenRecord ee : encryptedEntities) {
            // Decrypt the object
            PayloadRecord pe = codec.gson.fromJson(codec.decrypt(ee), PayloadRecord.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadAuthMethodDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        PayloadRecord[] pea = new PayloadRecord[0];
        // An empty source yields an empty array, which is still passed to insertAll.
        plainDatabase.getAuthMethodDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getCryptoKeyDao() into plainDatabase.getCryptoKeyDao(), the table that
     * migration step 3 reads.
     */
    public final void loadCryptoKeyDataToPlain() {
        LogHelper.logVerbose(TAG, "loadCryptoKeyDataToPlain", "start");
        // Encrypted PlaceholderSubclass rows are parsed as ServerPayload.
        List<PlaceholderSubclass> encryptedEntities = encryptedDatabase.getCryptoKeyDao().getAll();
        List<ServerPayload> plainEntities = new ArrayList<>();
        for (PlaceholderSubclass ee : encryptedEntities) {
            // Decrypt the object
            ServerPayload pe = codec.gson.fromJson(codec.decrypt(ee), ServerPayload.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadCryptoKeyDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        ServerPayload[] pea = new ServerPayload[0];
        // Insertion happens only after every row in the table has decrypted and parsed.
        plainDatabase.getCryptoKeyDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getDeviceDao() into plainDatabase.getDeviceDao(), the table
     * that migration step 4 reads.
     */
    public final void loadDeviceDataToPlain() {
        LogHelper.logVerbose(TAG, "loadDeviceDataToPlain", "start");
        // Encrypted DeviceEntityEncrypted rows are parsed as ServerResponse.
        List<DeviceEntityEncrypted> encryptedEntities = encryptedDatabase.getDeviceDao().getAll();
        List<ServerResponse> plainEntities = new ArrayList<>();
        for (DeviceEntityEncrypted ee : encryptedEntities) {
            // Decrypt the object
            ServerResponse pe = codec.gson.fromJson(codec.decrypt(ee), ServerResponse.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadDeviceDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        ServerResponse[] pea = new ServerResponse[0];
        // Gives the plain device table the same row count that was logged just above.
        plainDatabase.getDeviceDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getEnrolledDeviceDao() into plainDatabase.getEnrolledDeviceDao(), the table that
     * migration step 5 reads.
     */
    public final void loadEnrolledDeviceDataToPlain() {
        LogHelper.logVerbose(TAG, "loadEnrolledDeviceDataToPlain", "start");
        // Encrypted DefaultSession rows are parsed as EnrollmentPayload.
        List<DefaultSession> encryptedEntities = encryptedDatabase.getEnrolledDeviceDao().getAll();
        List<EnrollmentPayload> plainEntities = new ArrayList<>();
        for (DefaultSession ee : encryptedEntities) {
            // Decrypt the object
            EnrollmentPayload pe = codec.gson.fromJson(codec.decrypt(ee), EnrollmentPayload.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadEnrolledDeviceDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        EnrollmentPayload[] pea = new EnrollmentPayload[0];
        // Inserted as one batch, after every row has been parsed.
        plainDatabase.getEnrolledDeviceDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getOptionProtectedDao() into plainDatabase.getOptionProtectedDao(), the table that
     * migration step 6 reads and that the defend-options migration expires through optionStore.
     */
    public final void loadOptionDataToPlain() {
        LogHelper.logVerbose(TAG, "loadOptionDataToPlain", "start");
        // Encrypted LegacyCommand rows are parsed as ServerRecord, the type optionStore handles.
        List<LegacyCommand> encryptedEntities = encryptedDatabase.getOptionProtectedDao().getAll();
        List<ServerRecord> plainEntities = new ArrayList<>();
        for (LegacyCommand ee : encryptedEntities) {
            // Decrypt the object
            ServerRecord pe = codec.gson.fromJson(codec.decrypt(ee), ServerRecord.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadOptionDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        ServerRecord[] pea = new ServerRecord[0];
        // Fills the plain option table with a single batch insert.
        plainDatabase.getOptionProtectedDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getPinPolicyDao() into plainDatabase.getPinPolicyDao(), the table
     * that migration step 7 reads.
     */
    public final void loadPinPolicyDataToPlain() {
        LogHelper.logVerbose(TAG, "loadPinPolicyDataToPlain", "start");
        // Encrypted EmptyTokenRecord rows are parsed as ServerConfig.
        List<EmptyTokenRecord> encryptedEntities = encryptedDatabase.getPinPolicyDao().getAll();
        List<ServerConfig> plainEntities = new ArrayList<>();
        for (EmptyTokenRecord ee : encryptedEntities) {
            // Decrypt the object
            ServerConfig pe = codec.gson.fromJson(codec.decrypt(ee), ServerConfig.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadPinPolicyDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        ServerConfig[] pea = new ServerConfig[0];
        // A parse failure earlier in the loop means this insert never runs for any row of the
        // table.
        plainDatabase.getPinPolicyDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getServerDao() into plainDatabase.getServerDao(), the table that
     * migration step 8 reads.
     */
    public final void loadServerDataToPlain() {
        LogHelper.logVerbose(TAG, "loadServerDataToPlain", "start");
        // Encrypted ServerEntityEncrypted rows are parsed as ServerEntity.
        List<ServerEntityEncrypted> encryptedEntities = encryptedDatabase.getServerDao().getAll();
        List<ServerEntity> plainEntities = new ArrayList<>();
        for (ServerEntityEncrypted ee : encryptedEntities) {
            // Decrypt the object
            ServerEntity pe = codec.gson.fromJson(codec.decrypt(ee), ServerEntity.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadServerDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        ServerEntity[] pea = new ServerEntity[0];
        // Inserted in the order the encrypted DAO returned them.
        plainDatabase.getServerDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getSettingDao() into plainDatabase.getSettingDao(), where both
     * migration markers are read, so this load must run before getInstance checks them.
     */
    public final void loadSettingDataToPlain() {
        LogHelper.logVerbose(TAG, "loadSettingDataToPlain", "start");
        // Encrypted DefaultConfig rows are parsed as ProvisionResponse, the type of both marker
        // records.
        List<DefaultConfig> encryptedEntities = encryptedDatabase.getSettingDao().getAll();
        List<ProvisionResponse> plainEntities = new ArrayList<>();
        for (DefaultConfig ee : encryptedEntities) {
            // Decrypt the object
            ProvisionResponse pe = codec.gson.fromJson(codec.decrypt(ee), ProvisionResponse.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadSettingDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        ProvisionResponse[] pea = new ProvisionResponse[0];
        // After this insert, getById in getInstance and in the migration can see markers written
        // by an earlier process.
        plainDatabase.getSettingDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getSyncTimeDao() into plainDatabase.getSyncTimeDao(), the table that
     * migration step 10 reads.
     */
    public final void loadSyncTimeDataToPlain() {
        LogHelper.logVerbose(TAG, "loadSyncTimeDataToPlain", "start");
        // Encrypted TokenDatabase rows are parsed as SessionInfo.
        List<TokenDatabase> encryptedEntities = encryptedDatabase.getSyncTimeDao().getAll();
        List<SessionInfo> plainEntities = new ArrayList<>();
        for (TokenDatabase ee : encryptedEntities) {
            // Decrypt the object
            SessionInfo pe = codec.gson.fromJson(codec.decrypt(ee), SessionInfo.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadSyncTimeDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        SessionInfo[] pea = new SessionInfo[0];
        // The plain sync-time DAO inserts through insertEntities, not insertAll.
        plainDatabase.getSyncTimeDao().insertEntities(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getTenantDao() into plainDatabase.getTenantDao(), the table that
     * migration step 11 reads.
     */
    public final void loadTenantDataToPlain() {
        LogHelper.logVerbose(TAG, "loadTenantDataToPlain", "start");
        // Encrypted DefaultStore rows are parsed as ServerInfo.
        List<DefaultStore> encryptedEntities = encryptedDatabase.getTenantDao().getAll();
        List<ServerInfo> plainEntities = new ArrayList<>();
        for (DefaultStore ee : encryptedEntities) {
            // Decrypt the object
            ServerInfo pe = codec.gson.fromJson(codec.decrypt(ee), ServerInfo.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadTenantDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        ServerInfo[] pea = new ServerInfo[0];
        // Fills the plain tenant table with one batch insert.
        plainDatabase.getTenantDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getTokenDao() into plainDatabase.getTokenDao(), the table that
     * migration step 12 reads.
     */
    public final void loadTokenDataToPlain() {
        LogHelper.logVerbose(TAG, "loadTokenDataToPlain", "start");
        // Encrypted PlainRecord rows are parsed as SerializedPayload.
        List<PlainRecord> encryptedEntities = encryptedDatabase.getTokenDao().getAll();
        List<SerializedPayload> plainEntities = new ArrayList<>();
        for (PlainRecord ee : encryptedEntities) {
            // Decrypt the object
            SerializedPayload pe = codec.gson.fromJson(codec.decrypt(ee), SerializedPayload.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadTokenDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        SerializedPayload[] pea = new SerializedPayload[0];
        // The batch goes in only once every row has been decrypted.
        plainDatabase.getTokenDao().insertAll(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getTransportCryptoKeyDao() into plainDatabase.getTransportCryptoKeyDao(), the table that
     * migration step 13 reads.
     */
    public final void loadTransportCryptoKeyDataToPlain() {
        LogHelper.logVerbose(TAG, "loadTransportCryptoKeyDataToPlain", "start");
        // Encrypted DefaultSettings rows are parsed as EncryptedEnvelope.
        List<DefaultSettings> encryptedEntities = encryptedDatabase.getTransportCryptoKeyDao().getAll();
        List<EncryptedEnvelope> plainEntities = new ArrayList<>();
        for (DefaultSettings ee : encryptedEntities) {
            // Decrypt the object
            EncryptedEnvelope pe = codec.gson.fromJson(codec.decrypt(ee), EncryptedEnvelope.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadTransportCryptoKeyDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        EncryptedEnvelope[] pea = new EncryptedEnvelope[0];
        // The plain transport-key DAO inserts through insertItems, not insertAll.
        plainDatabase.getTransportCryptoKeyDao().insertItems(plainEntities.toArray(pea));
    }

    /**
     * Copies encryptedDatabase.getUserDao() into plainDatabase.getUserDao(), the table that
     * migration step 14 reads.
     */
    public final void loadUserDataToPlain() {
        LogHelper.logVerbose(TAG, "loadUserDataToPlain", "start");
        // Encrypted CachedTokenRecord rows are parsed as UserEntity. This is the last of the
        // fourteen loads the constructor runs.
        List<CachedTokenRecord> encryptedEntities = encryptedDatabase.getUserDao().getAll();
        List<UserEntity> plainEntities = new ArrayList<>();
        for (CachedTokenRecord ee : encryptedEntities) {
            // Decrypt the object
            UserEntity pe = codec.gson.fromJson(codec.decrypt(ee), UserEntity.class);
            plainEntities.add(pe);
        }

        LogHelper.logVerbose(TAG, "loadUserDataToPlain", StringBuilderFactory.newStringBuilder("count=").append(plainEntities.size()).toString());
        UserEntity[] pea = new UserEntity[0];
        // When this insert returns, the constructor logs the end of loading and getInstance may go
        // on to the marker checks.
        plainDatabase.getUserDao().insertAll(plainEntities.toArray(pea));
    }

}
