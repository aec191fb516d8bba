package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rsa.mfasecuridlib.exception.MfaException;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Migrates the data exposed by the legacy data migration content provider into the database.
 */
public class LegacyDataMigrator {

    //region members

    public final Context context;
    public final SecurIdCore dataAccess;
    public final PreferenceStore migrationFlags;
    public final EncryptedKeyStore secretStore;
    public final String applicationId;
    /**
     * Keyed by IDs from the legacy provider and holding the entities inserted for them. Later
     * steps resolve legacy references through these maps, and rollback walks them.
     */
    public final Map<Integer, ServerInfo> tenantsById;
    public final Map<Integer, ServerEntity> serversById;
    public final Map<Integer, UserEntity> usersById;
    public final Map<Integer, EncryptedEnvelope> transportKeysById;
    public final Map<String, Integer> tokenIdsBySerial;
    public final Map<Integer, String> userTokenSerials;
    public final Map<Integer, ServerConfig> pinsByUserId;
    public final String deviceIdentifier;
    /**
     * Set by migrateDeviceEntity. Read by the server step as entryCount and by rollback.
     */
    public long deviceRowId;

    //endregion

    //region constants

    private static final String TAG = "com.rsa.mfasecuridlib.internal.m6";
    // flag marking that the migration has already been completed
    private static final int MIGRATION_COMPLETED_FLAG = 7;
    /**
     * Status codes returned by runMigration, one per step and failure kind; 0 means success.
     * MIGRATION_COMPLETED_FLAG is a PreferenceStore key, not a status, so its value 7 does not
     * clash with TENANT_CURSOR_NULL.
     */
    public static final int SUCCESS = 0;
    private static final int COMPLETED = 2;
    private static final int NOT_POSSIBLE = 3;
    private static final int DEVICE_CURSOR_NULL = 4;
    private static final int DEVICE_CURSOR_EMPTY = 5;
    private static final int DEVICE_IDENTIFIER_MISSING = 6;
    private static final int TENANT_CURSOR_NULL = 7;
    private static final int TENANT_CURSOR_EMPTY = 8;
    private static final int SERVER_CURSOR_NULL = 9;
    private static final int SERVER_CURSOR_EMPTY = 10;
    private static final int SERVER_TENANT_MISSING = 11;
    private static final int USER_CURSOR_NULL = 12;
    private static final int USER_CURSOR_EMPTY = 13;
    private static final int USER_TENANT_MISSING = 14;
    private static final int TKEY_CURSOR_NULL = 15;
    private static final int TKEY_CURSOR_EMPTY = 16;
    private static final int TKEY_KEYPAIR_FAIL = 17;
    private static final int TOKEN_CURSOR_NULL = 18;
    private static final int TOKEN_CURSOR_EMPTY = 19;
    private static final int TOKEN_MIGRATION_FAIL = 20;
    private static final int USERT_CURSOR_NULL = 21;
    private static final int USERT_CURSOR_EMPTY = 22;
    private static final int USERT_SERIAL_MISSING = 23;
    private static final int PINP_CURSOR_NULL = 24;
    private static final int PINP_CURSOR_EMPTY = 25;

    //endregion

    //region constructors

    public LegacyDataMigrator(Context context, SecurIdCore dataAccess, EncryptedKeyStore secretStore, String applicationId, String deviceIdentifier) {
        this.context = context;
        this.dataAccess = dataAccess;
        this.secretStore = secretStore;
        this.applicationId = applicationId;
        // Holds the completed flag in the same database as the migrated records.
        this.migrationFlags = new PreferenceStore(dataAccess);
        this.tenantsById = new HashMap<>();
        this.serversById = new HashMap<>();
        this.usersById = new HashMap<>();
        this.transportKeysById = new HashMap<>();
        this.tokenIdsBySerial = new HashMap<>();
        this.userTokenSerials = new HashMap<>();
        this.pinsByUserId = new HashMap<>();
        this.deviceIdentifier = deviceIdentifier;
    }

    //endregion

    //region public methods

    public int runMigration() {
        // determine if migration is possible
        int status = checkMigrationPossible();
        // Any status other than SUCCESS, which is COMPLETED or NOT_POSSIBLE, is returned without
        // touching the database.
        if (status == SUCCESS) {
            // perform migration
            return migrate();
        }

        return status;
    }

    //endregion

    //region private methods

    private int checkMigrationPossible() {
        // Migration is allowed only when the completed flag is unset and the user, server, tenant
        // and transport key tables are all empty, so legacy data is never merged into existing
        // rows. The flag is checked first, so a finished migration reports COMPLETED even though
        // those tables now hold rows.
        int result = SUCCESS;

        boolean hasUsers = dataAccess.userStore.count() > 0;
        boolean hasServers = dataAccess.serverStore.count() > 0;
        boolean hasTenants = dataAccess.tenantStore.count() > 0;
        boolean hasTransportKeys = dataAccess.transportCryptoKeyStore.getCount() > 0;

        boolean migrationCompleted = migrationFlags.getFlag(MIGRATION_COMPLETED_FLAG);

        if (migrationCompleted) {
            LogHelper.logInfo(TAG, "migration not possible.");
            result = COMPLETED;
        } else if (hasUsers || hasServers || hasTenants || hasTransportKeys) {
            LogHelper.logInfo(TAG, "migration not possible.");
            result = NOT_POSSIBLE;
        }

        return result;
    }

    /**
     * Order matters. The device row must exist before servers, which read deviceRowId. Tenants
     * must exist before servers and users, which look them up by name. Servers must exist before
     * transport keys, which resolve through serversById. Tokens must exist before the per-user
     * loop, which finds them by serial. An empty or null cursor fails every step, so each legacy
     * table needs at least one row. The first failing step stops the run, triggers rollback and
     * returns its code.
     */
    private int migrate() {
        int status;

        // 1. migrate device entity
        status = migrateDeviceEntity();
        if (status != SUCCESS) {
            LogHelper.logInfo(TAG, "migration device failed " + status);
            return recoverFromFailure(status);
        }

        // 2. migrate tenant entities
        status = migrateTenantEntities();
        if (status != SUCCESS) {
            LogHelper.logInfo(TAG, "migration tenant failed " + status);
            return recoverFromFailure(status);
        }

        // 3. migrate server entities
        status = migrateServerEntities();
        if (status != SUCCESS) {
            LogHelper.logInfo(TAG, "migration server failed " + status);
            return recoverFromFailure(status);
        }

        // 4. migrate user entities
        status = migrateUserEntities();
        if (status != SUCCESS) {
            LogHelper.logInfo(TAG, "migration user failed " + status);
            return recoverFromFailure(status);
        }

        // 5. migrate transport crypto keys
        status = migrateTransportKeys();
        if (status != SUCCESS) {
            LogHelper.logInfo(TAG, "migration transport key failed " + status);
            return recoverFromFailure(status);
        }

        // 6. migrate tokens
        status = migrateTokens();
        if (status != SUCCESS) {
            LogHelper.logInfo(TAG, "migration token failed " + status);
            return recoverFromFailure(status);
        }

        // 7. migrate user token entity
        status = migrateUserTokenEntities();
        // every user needs a serial to find its token by in the per-user loop below
        if (status == SUCCESS && !userTokenSerials.keySet().containsAll(usersById.keySet())) {
            status = USERT_SERIAL_MISSING;
        }
        if (status != SUCCESS) {
            LogHelper.logInfo(TAG, "migration user_token failed " + status);
            return recoverFromFailure(status);
        }

        // 8. migrate pin policy entity
        status = migratePinPolicyEntities();
        if (status != SUCCESS) {
            LogHelper.logInfo(TAG, "migration pin failed " + status);
            return recoverFromFailure(status);
        }

        // One default authenticator per migrated user. userId is the legacy ID, the key shared
        // with userTokenSerials and pinsByUserId.
        for (int userId : usersById.keySet()) {
            // 9. create default authenticator
            UserEntity user = usersById.get(userId);

            ServerResponseRecord authenticatorData = new ServerResponseRecord();
            authenticatorData.url = "";
            authenticatorData.message = UUID.randomUUID().toString();
            authenticatorData.retryCount = 2;
            int id = (int)dataAccess.authenticatorStore.insert(authenticatorData);
            authenticatorData.code = id;

            // 10. associate user with default authenticator
            user.authenticatorId = id;
            // The user row is updated only now because the authenticator ID is known only after
            // its insert.
            dataAccess.userStore.updateAll(user);

            // find the user token
            String userTokenSerial = userTokenSerials.get(userId);

            // 11. create token authentication method
            createTokenMethod(id, 2, dataAccess.tokenStore.findByName(userTokenSerial).protocolVersion);

            // 12. create pin authentication method
            createTokenMethod(id, 3, 0);

            // 13. if policy exists migrate, else generate
            ServerConfig pinPolicyEntity = pinsByUserId.get(userId);
            // A user with no legacy pin row gets a default policy.
            if (pinPolicyEntity == null) {
                pinPolicyEntity = new ServerConfig();
            }
            // retryCount takes the new authenticator ID for this policy row.
            pinPolicyEntity.retryCount = id;
            dataAccess.pinPolicyStore.insert(pinPolicyEntity);

            // 14. create basic enrollment entity
            EnrollmentPayload enrollment = new EnrollmentPayload();
            enrollment.retries = user.id;
            enrollment.value = DeviceInfo.getOsVersion();
            enrollment.status = 1;
            enrollment.alias = DeviceInfo.getDeviceModel();
            enrollment.code = applicationId;
            enrollment.zone = MfaManager.getLibraryVersion().toString();
            // Enrollment fields pass through FieldCipher before the insert.
            new FieldCipher(secretStore).encryptRequest(enrollment);
            dataAccess.enrolledDeviceStore.insert(enrollment);
        }

        // 15. set migration completed flag
        migrationFlags.setFlag(MIGRATION_COMPLETED_FLAG, true);

        // Reached only when every step returned SUCCESS, so this returns 0. The completed flag is
        // set only on this path, so any early return leaves it unset.
        return status;
    }

    /**
     * The original status is returned after rollback so the caller still sees which step failed.
     */
    private int recoverFromFailure(int status) {
        rollback();
        return status;
    }

    /**
     * Only the first row of the device table is read. A null sdkid gives DEVICE_IDENTIFIER_MISSING
     * without any insert.
     */
    private int migrateDeviceEntity() {
        int status = SUCCESS;
        ServerResponse deviceEntity = null;

        // query device table in the migration data provider
        Uri device_uri = Uri.parse("content://com.rsa.via.contentprovider.datamigration/device");
        Cursor deviceCursor = context.getContentResolver().query(device_uri, null, null, null, null);
        FieldCipher deviceCipher = new FieldCipher(secretStore);

        if (deviceCursor != null) {
            deviceEntity = new ServerResponse();

            if (deviceCursor.moveToFirst()) {
                LogHelper.logVerbose(TAG, "migrate device entity");

                // get the SDK Id from the device cursor
                String sdkid = deviceCursor.getString(deviceCursor.getColumnIndex("sdkid"));
                deviceEntity.id = sdkid;

                // get the device's name from the device cursor
                String name = deviceCursor.getString(deviceCursor.getColumnIndex("name"));
                deviceEntity.name = name;

                deviceEntity.version = 1;

                if (sdkid == null) {
                    status = DEVICE_IDENTIFIER_MISSING;
                    deviceCursor.close();
                } else {
                    // The entity goes through FieldCipher before it is stored.
                    deviceCipher.encryptMessage(deviceEntity);

                    // delete the device entry if one already exists
                    if (dataAccess.deviceStore.count() > 0) {
                        // Existing device rows are removed so the table ends up holding exactly
                        // this one.
                        dataAccess.deviceStore.deleteAll();
                    }

                    // now add the device to the DB
                    deviceRowId = dataAccess.deviceStore.insert(deviceEntity);

                    // release it
                    deviceCursor.close();
                }
            } else {
                status = DEVICE_CURSOR_EMPTY;
                deviceCursor.close();
            }
        } else {
            status =  DEVICE_CURSOR_NULL;
        }

        return status;
    }

    private int migrateTenantEntities() {
        int status = SUCCESS;
        ServerInfo tenantEntity = null;

        // query tenant table in the migration data provider
        Uri tenant_uri = Uri.parse("content://com.rsa.via.contentprovider.datamigration/tenant");
        Cursor tenantCursor = context.getContentResolver().query(tenant_uri, null, null, null, null);

        if (tenantCursor != null) {
            if (tenantCursor.moveToFirst()) {
                LogHelper.logVerbose(TAG, "migrate tenant entity");
                do {
                    tenantEntity = new ServerInfo();

                    // get the name from the cursor
                    String name = tenantCursor.getString(tenantCursor.getColumnIndex("name"));
                    // Servers and users find their tenant by this name through findByName.
                    tenantEntity.realm = name;

                    // get the alias from the cursor
                    String alias = tenantCursor.getString(tenantCursor.getColumnIndex("alias"));
                    tenantEntity.instanceId = alias;

                    // get the tenant ID from the tenant cursor
                    int tenantId = tenantCursor.getInt(tenantCursor.getColumnIndex("id"));

                    // now add the tenant to db
                    tenantEntity.version = (int)dataAccess.tenantStore.insert(tenantEntity);

                    // store the tenant entity with the tenant ID
                    tenantsById.put(tenantId, tenantEntity);
                } while (tenantCursor.moveToNext());

                // release it
                tenantCursor.close();
            } else {
                status = TENANT_CURSOR_EMPTY;
                tenantCursor.close();
            }
        } else {
            status = TENANT_CURSOR_NULL;
        }

        return status;
    }

    /**
     * Every server row needs a tenant already migrated under the same name. Otherwise the step
     * stops with SERVER_TENANT_MISSING, and servers inserted so far stay in serversById for
     * rollback.
     */
    private int migrateServerEntities() {
        int status = SUCCESS;
        ServerEntity serverEntity;

        // query server table in the migration data provider
        Uri server_uri = Uri.parse("content://com.rsa.via.contentprovider.datamigration/server");
        Cursor serverCursor = context.getContentResolver().query(server_uri, null, null, null, null);

        if (serverCursor != null) {
            if (serverCursor.moveToFirst()) {
                LogHelper.logVerbose(TAG, "migrate server entity");
                do {
                    serverEntity = new ServerEntity();

                    // Links the server to the device row inserted in step 1.
                    serverEntity.entryCount = (int)deviceRowId;
                    // get the URL from the server cursor
                    String rsa_fe = serverCursor.getString(serverCursor.getColumnIndex("url"));
                    serverEntity.label = rsa_fe;

                    // get the tenant REALM from the server cursor
                    String tenantName = serverCursor.getString(serverCursor.getColumnIndex("tenant"));

                    // search for the tenant
                    ServerInfo tenantEntity = dataAccess.tenantStore.getBySerial(tenantName);

                    if (tenantEntity != null) {
                        serverEntity.rounds = tenantEntity.version;
                    } else {
                        status = SERVER_TENANT_MISSING;
                        serverCursor.close();
                        return status;
                    }

                    // get the server ID from the server cursor
                    int serverId = serverCursor.getInt(serverCursor.getColumnIndex("id"));

                    // now add this server to the db
                    serverEntity.flagsValue = (int)dataAccess.serverStore.insert(serverEntity);

                    // store the server entity with the server ID
                    serversById.put(serverId, serverEntity);
                } while (serverCursor.moveToNext());

                // release it
                serverCursor.close();
            } else {
                status = SERVER_CURSOR_EMPTY;
                serverCursor.close();
            }
        } else {
            status = SERVER_CURSOR_NULL;
        }

        return status;
    }

    /**
     * Every user row needs a tenant already migrated under the same name. Otherwise the step stops
     * with USER_TENANT_MISSING.
     */
    private int migrateUserEntities() {
        int status = SUCCESS;
        UserEntity userEntity;

        // query user table in the migration data provider
        Uri user_uri = Uri.parse("content://com.rsa.via.contentprovider.datamigration/user");
        Cursor userCursor = context.getContentResolver().query(user_uri, null, null, null, null);

        if (userCursor != null) {
            if (userCursor.moveToFirst()) {
                LogHelper.logVerbose(TAG, "migrate user entity");
                do {
                    userEntity = new UserEntity();

                    // get the EMAIL from the user cursor
                    String username = userCursor.getString(userCursor.getColumnIndex("email"));
                    userEntity.email = username;

                    // get the USERUUID from the user cursor
                    String userUuid = userCursor.getString(userCursor.getColumnIndex("useruuid"));

                    // get the ACCOUNTSTATE from the user cursor
                    String accountState = userCursor.getString(userCursor.getColumnIndex("accountstate"));
                    userEntity.accountState = accountState;

                    // get the tenant REALM from the user cursor
                    String tenantName = userCursor.getString(userCursor.getColumnIndex("tenant"));

                    // now search for the tenant
                    ServerInfo tenantEntity = dataAccess.tenantStore.getBySerial(tenantName);

                    if (tenantEntity != null) {
                        userEntity.tenantId = tenantEntity.version;
                    } else {
                        status = USER_TENANT_MISSING;
                        userCursor.close();
                        return status;
                    }

                    // get the user ID from the user cursor
                    int userId = userCursor.getInt(userCursor.getColumnIndex("id"));

                    // now add the user to the db
                    userEntity.id = (int)dataAccess.userStore.insert(userEntity);

                    // store the user entity with the user ID
                    usersById.put(userId, userEntity);
                } while (userCursor.moveToNext());

                // release it
                userCursor.close();
            } else {
                status = USER_CURSOR_EMPTY;
                userCursor.close();
            }
        } else {
            status = USER_CURSOR_NULL;
        }

        return status;
    }

    /**
     * Each row's key strings are parsed together with its security ID. A parse failure stops the
     * loop with TKEY_KEYPAIR_FAIL.
     */
    private int migrateTransportKeys() {
        int status = SUCCESS;
        EncryptedEnvelope transportEncryptedEnvelope;

        // query transport_key table in the migration data provider
        Uri tkey_uri = Uri.parse("content://com.rsa.via.contentprovider.datamigration/transport_key");
        Cursor tkeyCursor = context.getContentResolver().query(tkey_uri, null, null, null, null);
        FieldCipher keyCipher = new FieldCipher(secretStore);

        if (tkeyCursor != null) {
            if (tkeyCursor.moveToFirst()) {
                do {
                    RsaKeyParser recoverer = new RsaKeyParser();

                    transportEncryptedEnvelope = new EncryptedEnvelope();

                    // get the TRANSPORTPRKEY from the cursor
                    String transportprkey = tkeyCursor.getString(tkeyCursor.getColumnIndex("transportprkey"));

                    // get the TRANSPORTPBKEY from the cursor
                    String transportpbkey = tkeyCursor.getString(tkeyCursor.getColumnIndex("transportpbkey"));

                    // get the SECURITYID from the cursor
                    String securityid = tkeyCursor.getString(tkeyCursor.getColumnIndex("securityid"));

                    transportEncryptedEnvelope.token = securityid;

                    // read the SVRCERT column from the cursor; its value is not used
                    tkeyCursor.getString(tkeyCursor.getColumnIndex("servercertificate"));

                    try {
                        String pkcs8Bytes = recoverer.parseRsaKeys(securityid, transportprkey, transportpbkey).toJSONString();
                        transportEncryptedEnvelope.signature = pkcs8Bytes;
                    } catch (com.nimbusds.jose.JOSEException | GeneralSecurityException x) {
                        LogHelper.logError(TAG, "recoverKeyPair", x);
                        status = TKEY_KEYPAIR_FAIL;
                        break;

                    }

                    // get the server id from the cursor
                    int serverId = tkeyCursor.getInt(tkeyCursor.getColumnIndex("serverid"));

                    ServerEntity serverEntity = serversById.get(serverId);
                    // serverid must be a legacy server ID migrated in step 3, since it is resolved
                    // only through serversById.
                    transportEncryptedEnvelope.retryCount = serverEntity.flagsValue;

                    // get the transport key id from the cursor
                    int tkeyId = tkeyCursor.getInt(tkeyCursor.getColumnIndex("id"));

                    // encrypt the transport crypto key entity and add it to the database
                    keyCipher.encryptChallenge(transportEncryptedEnvelope);
                    // The entity is passed through FieldCipher before the insert. sequenceNumber
                    // takes the new row ID.
                    transportEncryptedEnvelope.sequenceNumber = (int)dataAccess.transportCryptoKeyStore.insertItem(transportEncryptedEnvelope);

                    // store the transport crypto key entity with the transport key id
                    transportKeysById.put(tkeyId, transportEncryptedEnvelope);
                } while (tkeyCursor.moveToNext());

                // release it
                tkeyCursor.close();
            } else {
                status = TKEY_CURSOR_EMPTY;
                tkeyCursor.close();
            }
        } else {
            status = TKEY_CURSOR_NULL;
        }

        return status;
    }

    /**
     * A new provider and importer are created for every row. processImport returns the token row
     * index. A failure stops with TOKEN_MIGRATION_FAIL, and tokens imported so far stay in
     * tokenIdsBySerial for rollback.
     */
    private int migrateTokens() {
        int status = SUCCESS;

        // query token table in the migration data provider
        Uri token_uri = Uri.parse("content://com.rsa.via.contentprovider.datamigration/token");
        Cursor tokenCursor = context.getContentResolver().query(token_uri, null, null, null, null);
        EncryptionProvider provider = null;

        if (tokenCursor != null) {
            if (tokenCursor.moveToFirst()) {
                do {
                    provider = new EncryptionProvider();

                    TokenImporter tokenEntrance = new TokenImporter(provider, secretStore, dataAccess);

                    // get the SEED from the cursor
                    byte[] seed = tokenCursor.getBlob(tokenCursor.getColumnIndex("seed"));

                    // get the SERIAL from the cursor
                    String serial = tokenCursor.getString(tokenCursor.getColumnIndex("serial"));

                    // get the LENGTH from the cursor
                    int length = tokenCursor.getInt(tokenCursor.getColumnIndex("length"));

                    // get the INTERVAL from the cursor
                    int interval = tokenCursor.getInt(tokenCursor.getColumnIndex("interval"));

                    try {
                        int tokenRowIndex = tokenEntrance.processImport(seed, serial, length, interval);
                        // Keyed by serial, so a repeated serial keeps only the last index.
                        // Rollback deletes tokens by these serials.
                        tokenIdsBySerial.put(serial, tokenRowIndex);
                    } catch (MfaException e) {
                        LogHelper.logError(TAG, "migrateToken", e);
                        status = TOKEN_MIGRATION_FAIL;
                        break;
                    }
                } while (tokenCursor.moveToNext());

                // release it
                tokenCursor.close();
            } else {
                status = TOKEN_CURSOR_EMPTY;
                tokenCursor.close();
            }
        } else {
            status = TOKEN_CURSOR_NULL;
        }

        return status;
    }

    /**
     * Only fills userTokenSerials in memory; the database is not touched here. A later row for the
     * same user overwrites the earlier serial, and a null serial stops with USERT_SERIAL_MISSING.
     */
    private int migrateUserTokenEntities() {
        int status = SUCCESS;

        // query user_token table in the migration data provider
        Uri usert_uri  = Uri.parse("content://com.rsa.via.contentprovider.datamigration/user_token");
        Cursor usertCursor = context.getContentResolver().query(usert_uri, null, null, null, null);

        if (usertCursor != null) {
            if (usertCursor.moveToFirst()) {
                LogHelper.logVerbose(TAG, "migrate user token entity");
                do {

                    // get the SERIAL number from the cursor
                    String serial_nbr = usertCursor.getString(usertCursor.getColumnIndex("serial"));

                    // get the userid from the cursor
                    int userId = usertCursor.getInt(usertCursor.getColumnIndex("userid"));

                    if (serial_nbr != null) {
                        // remember the token serial of this user
                        userTokenSerials.put(userId, serial_nbr);
                    } else {
                        status = USERT_SERIAL_MISSING;
                        usertCursor.close();
                        return status;
                    }
                } while (usertCursor.moveToNext());

                // release it
                usertCursor.close();
            } else {
                status = USERT_CURSOR_EMPTY;
                usertCursor.close();
            }
        } else {
            status = USERT_CURSOR_NULL;
        }

        return status;
    }

    /**
     * Policies are kept in memory only. They are inserted in the per-user loop once the
     * authenticator ID exists, and a later row for the same user replaces the earlier one.
     */
    private int migratePinPolicyEntities() {
        int status = SUCCESS;
        ServerConfig pinEntity = null;

        // query pin table in the migration data provider
        Uri pin_uri  = Uri.parse("content://com.rsa.via.contentprovider.datamigration/pin");
        Cursor pinCursor = context.getContentResolver().query(pin_uri, null, null, null, null);

        if (pinCursor != null) {
            if (pinCursor.moveToFirst()) {
                LogHelper.logVerbose(TAG, "migrate pin entity");
                do {
                    pinEntity = new ServerConfig();

                    // get the ENABLED from the pin cursor
                    int enabled = pinCursor.getInt(pinCursor.getColumnIndex("enabled"));
                    pinEntity.interval = enabled;

                    // get the PENDING_DISABLEMENT from the pin cursor
                    int pendingDisablement = pinCursor.getInt(pinCursor.getColumnIndex("pendingdisablement"));
                    pinEntity.epochOffset = pendingDisablement;

                    // get the PENDING_ENABLEMENT from the pin cursor
                    int pendingEnablement = pinCursor.getInt(pinCursor.getColumnIndex("pendingenablement"));
                    pinEntity.sequence = pendingEnablement;

                    // get the PIN_MINIMUM_LENGTH from the pin cursor
                    int pinMinimumLength= pinCursor.getInt(pinCursor.getColumnIndex("pinminimumlength"));
                    pinEntity.windowSize = pinMinimumLength;

                    // get the POLICY_SYNC_EXPIRATION from the pin cursor
                    long policySyncExpiration = pinCursor.getLong(pinCursor.getColumnIndex("policysyncexpiration"));
                    pinEntity.timestamp = policySyncExpiration;

                    // get the userid from the cursor
                    int userId = pinCursor.getInt(pinCursor.getColumnIndex("userid"));

                    // remember the pin policy of this user
                    pinsByUserId.put(userId, pinEntity);
                } while (pinCursor.moveToNext());

                // release it
                pinCursor.close();
            } else {
                status = PINP_CURSOR_EMPTY;
                pinCursor.close();
            }
        } else {
            status = PINP_CURSOR_NULL;
        }

        return status;
    }

    /**
     * index is the authenticator ID and limit is the method kind; migrate passes 2 for the token
     * method and 3 for the pin method. offset is the token row ID, or 0 for the pin method.
     */
    public final void createTokenMethod(int authenticatorId, int method, int seedId) {
        PayloadRecord tokenMethod = new PayloadRecord();
        tokenMethod.index = authenticatorId;
        tokenMethod.text = UUID.randomUUID().toString();
        tokenMethod.limit = method;
        tokenMethod.offset = seedId;
        dataAccess.authMethodStore.insert(tokenMethod);
    }

    // removes the records that were inserted before the migration failed
    public final void rollback() {
        // Deletes the tracked entities table by table. The device row is looked up by deviceRowId
        // and deleted only if it is found.
        for (ServerInfo entity : tenantsById.values()) {
            dataAccess.tenantStore.delete(new ServerInfo[]{entity});
        }

        for (ServerEntity entity : serversById.values()) {
            dataAccess.serverStore.delete(new ServerEntity[]{entity});
        }

        for (UserEntity entity : usersById.values()) {
            dataAccess.userStore.delete(new UserEntity[]{entity});
        }

        for (EncryptedEnvelope entity : transportKeysById.values()) {
            dataAccess.transportCryptoKeyStore.deleteItems(entity);
        }

        for (String serial : tokenIdsBySerial.keySet()) {
            dataAccess.tokenStore.deleteByName(serial);
        }

        ServerResponse deviceRow = dataAccess.deviceStore.getById((int)deviceRowId);
        if (deviceRow != null) {
            dataAccess.deviceStore.deleteAll(deviceRow);
        }
    }

    //endregion
}
