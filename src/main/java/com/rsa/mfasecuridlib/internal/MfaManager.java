/*
 * Coordinates authenticator management for one Context. The constructor builds the crypto and
 * key-store helpers, generates the device id and runs a one-time legacy import. After that, the
 * methods migrate or wipe legacy data, list authenticators from the token store and update them.
 * Authenticator objects are rebuilt from stored records on every request and share this manager's
 * store, migration access, executor and PIN crypto. Network work goes through a process-wide
 * HttpRequestQueue that getSecurityManager creates once, and the single-thread executor runs the
 * post-migration refresh in the background.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.net.Uri;

import com.rsa.mfasecuridlib.authenticator.Authenticator;
import com.rsa.mfasecuridlib.authenticator.method.OtpAuthMethod;
import com.rsa.mfasecuridlib.authenticator.request.AddAuthenticatorRequest;
import com.rsa.mfasecuridlib.authenticator.request.UpdateAuthenticatorRequest;
import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.DuplicateTokenException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.model.MfaStatus;
import com.rsa.mfasecuridlib.model.Version;
import com.rsa.securidlib.android.AndroidSecurIDLib;
import com.rsa.securidlib.exceptions.SecurIDLibException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main class used to handle various issues related to
 * MfaAuthenticators.
 */
public class MfaManager {
    private static final String LOGTAG = "com.rsa.mfasecuridlib.internal.i6";

    /**
     * Shared store obtained from its getInstance; every record read and write in this class goes
     * through it.
     */
    public SecurIdCore tokenStore;
    public Context context;
    public final EncryptedKeyStore migrationAccess;
    public final ExecutorService executor;
    public final MfaKeyManager pinCrypto;
    public final EncryptionProvider keyStore;

    /**
     * Order matters: keyStore must exist before PasswordManager and DeviceIdProvider receive it,
     * and the device id is generated before importOldData runs.
     */
    public MfaManager(Context context) throws EncryptFailException, DecryptFailException {
        this.context = context;
        this.tokenStore = SecurIdCore.getInstance(context);
        this.keyStore = new EncryptionProvider();
        final PasswordManager passwordManager = new PasswordManager(keyStore);
        this.migrationAccess = new EncryptedKeyStore(context, passwordManager, tokenStore);
        this.pinCrypto = new MfaKeyManager(context, tokenStore);
        // Has one worker thread, so tasks submitted here run one at a time in submission order.
        this.executor = Executors.newSingleThreadExecutor();

        DeviceIdProvider deviceIdProvider = new DeviceIdProvider(tokenStore, keyStore);
        deviceIdProvider.generateDeviceId(context);

        importOldData();
    }

    public static Version getLibraryVersion() {
        return new Version(4, 0, 2);
    }

    /**
     * Setting 6 with id "1" (case-insensitive) marks the import as done. Otherwise, constructing
     * the legacy library object performs the import. Failures are logged and swallowed, and this
     * method does not write the marker itself.
     */
    public final void importOldData() {
        final String methodName = "importOldData";
        ProvisionResponse data = this.tokenStore.settingStore.plainDatabase.getSettingDao()
                .getById(6);
        boolean isAlreadyDone = data != null ? "1".equalsIgnoreCase(data.id) : false;
        if (!isAlreadyDone) {
            try {
                LogHelper.logInfo(LOGTAG, methodName, "trying to import old data");
                new AndroidSecurIDLib(this.context);
            } catch (SecurIDLibException e) {
                LogHelper.logError(LOGTAG, "problem to import old data", e);
            }
        }
    }

    /**
     * Returns the migrator's status, or 1 if any exception occurs. Only status 0 queues a
     * background updateAuthenticatorInfo with the library version string, so the caller gets the
     * migration result without waiting for that refresh.
     */
    public int migrateData(String packageName, Context context, String url) {
        final String methodName = "migrateData";
        LogHelper.logVerbose(LOGTAG, methodName, "start");
        int ret = 1;
        try {
            LegacyDataMigrator migrator = new LegacyDataMigrator(context, this.tokenStore, this.migrationAccess,
                    url, packageName);
            ret = migrator.runMigration();
            LogHelper.logInfo(LOGTAG, methodName, "data migration status: " + ret);
        } catch (Exception e) {
            LogHelper.logError(LOGTAG, methodName, e);
            ret = 1;
        }
        if (ret == 0) {
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    updateAuthenticatorInfo(MfaManager.getLibraryVersion().toString());
                }
            });
        }
        return ret;
    }

    /**
     * Only AuthenticatorImpl instances reach the updater; other kinds returned by
     * getAuthenticators are skipped. The result is the updater's status, or 9999 when an exception
     * occurs first.
     */
    public int updateAuthenticatorInfo(String libVersion) {
        final String methodName = "updateAuthenticatorInfo";
        LogHelper.logVerbose(LOGTAG, methodName, "start");
        int ret = 9999;
        try {
            List<Authenticator> authenticators = new ArrayList<>(this.getAuthenticators());

            List<AuthenticatorImpl> mfaOnlyAuthenticators = new ArrayList<>();

            for (Authenticator authenticator : authenticators) {
                if (authenticator instanceof AuthenticatorImpl) {
                    mfaOnlyAuthenticators.add((AuthenticatorImpl) authenticator);
                }
            }

            AuthenticatorUpdater updater = new AuthenticatorUpdater(this.context, this.migrationAccess,
                    this.tokenStore, mfaOnlyAuthenticators, libVersion,
                    this.getSecurityManager(this.context));
            ret = updater.updateAuthenticatorInfo();
        } catch (Exception e) {
            LogHelper.logError(LOGTAG, methodName, e);
        }
        return ret;
    }

    /**
     * The wipe runs only when migration flag 7 is set. If the content-provider delete returns 200
     * the result is 0, and any other value gives 27. Without the flag the result is 28, and any
     * exception gives 1. The migrator is built with null url and package and is used only to read
     * its flags.
     */
    public int wipeRemoteData(Context context) {
        final String methodName = "wipeRemoteData";
        LogHelper.logVerbose(LOGTAG, methodName, "start");
        int ret = 1;
        try {
            final LegacyDataMigrator migrator = new LegacyDataMigrator(context, this.tokenStore, this.migrationAccess,
                    null, null);
            if (migrator.migrationFlags.getFlag(7)) {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.m6", "trying to wipe data");
                final Uri CONTENT_URI = Uri.parse("content://com.rsa.via.contentprovider.datamigration/delete_Tables");
                int deleteReturnValue = context.getContentResolver().delete(CONTENT_URI, null, null);
                if (deleteReturnValue == 200) {
                    ret = 0;
                } else {
                    ret = 27;
                }
            } else {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.m6", "no migration - wipe is not allowed");
                ret = 28;
            }
            LogHelper.logInfo(LOGTAG, methodName, "data wipe status: " + ret);
        } catch (Exception e) {
            LogHelper.logError(LOGTAG, methodName, e);
            ret = 1;
        }
        return ret;
    }

    /**
     * Returns list of authenticators.
     *
     * @return list of authenticator objects
     * @throws MfaException thrown in case of problems during resources reading
     *                      process
     */
    public synchronized List<Authenticator> getAuthenticators() throws MfaException {
        List<Authenticator> list = new ArrayList<>();
        // record.retryCount picks the wrapper: 1 builds the variant that takes only the store and
        // migration access, and 2 builds an AuthenticatorImpl with the queue, executor and PIN
        // crypto. Records with any other value are left out.
        List<ServerResponseRecord> listRecords = tokenStore.authenticatorStore.getAll();
        for (ServerResponseRecord record : listRecords) {
            if (record.retryCount == 1) {
                list.add(new SecurIdAuthenticator(record, tokenStore, this.migrationAccess));
            } else if (record.retryCount == 2) {
                list.add(new AuthenticatorImpl(record, tokenStore, this.migrationAccess,
                        this.getSecurityManager(this.context), this.executor, this.pinCrypto));
            }
        }
        return list;
    }

    /**
     * The class lock makes creation happen once per process, even with concurrent callers, and
     * keeps the context of the first call. The queue is registered with eight strict-SSL endpoint
     * ids inside the lock, so no caller receives a partly configured queue.
     */
    public HttpRequestQueue getSecurityManager(Context context) {
        synchronized (HttpRequestQueue.class) {
            if (HttpRequestQueue.instance == null) {
                HttpRequestQueue.instance = new HttpRequestQueue(context);
                HttpRequestQueue.instance.addStrictSslEndpoint(11);
                HttpRequestQueue.instance.addStrictSslEndpoint(10);
                HttpRequestQueue.instance.addStrictSslEndpoint(9);
                HttpRequestQueue.instance.addStrictSslEndpoint(4);
                HttpRequestQueue.instance.addStrictSslEndpoint(5);
                HttpRequestQueue.instance.addStrictSslEndpoint(3);
                HttpRequestQueue.instance.addStrictSslEndpoint(2);
                HttpRequestQueue.instance.addStrictSslEndpoint(8);
            }
            return HttpRequestQueue.instance;
        }
    }

    /**
     * Finds the token by the duplicated serial, then the authenticator record through the token's
     * index, and wraps it as getAuthenticators does. Returns null when the exception carries no
     * serial, no token matches, or retryCount is neither 1 nor 2.
     */
    public final Authenticator getDuplicatedAuthenticator(DuplicateTokenException e) throws MfaException {
        String duplicatedSerialNumber = e.getDuplicatedSerialNumber();
        if (duplicatedSerialNumber != null) {
            PayloadRecord token = tokenStore.authMethodStore.getBySerialNumber(duplicatedSerialNumber);
            if (token != null) {
                ServerResponseRecord record = tokenStore.authenticatorStore.getById(token.index);
                if (record.retryCount == 1) {
                    return new SecurIdAuthenticator(record, tokenStore, this.migrationAccess);
                }
                if (record.retryCount == 2) {
                    return new AuthenticatorImpl(record, tokenStore, this.migrationAccess,
                            this.getSecurityManager(this.context), this.executor, this.pinCrypto);
                }
            }
        }
        return null;
    }

    /**
     * Uses isInstance, so specifications of subclasses of authMethod count too. For example, three
     * specifications of which two are instances give 2.
     */
    public final int countAuthMethods(Class<?> authMethod, AddAuthenticatorRequest request) {
        int total = 0;
        for (AuthMethodSpecification spec : request.getAuthMethodSpecifications()) {
            if (authMethod.isInstance(spec)) {
                ++total;
            }
        }

        return total;
    }

    /**
     * Same count as the overload above, for an update request.
     */
    public final int countAuthMethods(Class<?> authMethod, UpdateAuthenticatorRequest request) {
        int total = 0;
        for (AuthMethodSpecification spec : request.getAuthMethodSpecifications()) {
            if (authMethod.isInstance(spec)) {
                ++total;
            }
        }

        return total;
    }

    /**
     * Protection is applied only after process returns normally. An MfaException from either step
     * becomes an MfaStatus with a null first argument and the exception's status. Other exception
     * types propagate to the caller.
     */
    public final MfaStatus updateMfaAuthenticator(AuthenticatorImpl authenticator,
            UpdateAuthenticatorRequest request, String packageName) {
        final String methodName = "updateMfaAuthenticator";
        LogHelper.logVerbose(LOGTAG, methodName, "start");
        UpdateAuthenticatorProcessor updater = new UpdateAuthenticatorProcessor(this.context, this.migrationAccess,
                this.tokenStore, authenticator, packageName, this.getSecurityManager(this.context));
        MfaStatus status = null;
        try {
            status = updater.process(request);
            applyProtectionIfRequired(authenticator);
        } catch (MfaException e) {
            LogHelper.logError(LOGTAG, "MfaException " + e.getStatus(), e);
            status = new MfaStatus(null, e.getStatus());
        }
        return status;
    }

    /**
     * Setting 8 with id "1" turns PIN protection on. Protection is then added only when the
     * authenticator's policy exists with a positive interval and both the OTP method and the
     * decrypted PIN bytes are non-null.
     */
    public final void applyProtectionIfRequired(AuthenticatorImpl authenticator) throws MfaException {
        final String methodName = "applyProtectionIfRequired";
        LogHelper.logVerbose(LOGTAG, methodName, "start");
        // check if PIN protection is enabled
        ProvisionResponse data = this.tokenStore.settingStore.plainDatabase.getSettingDao()
                .getById(8);
        boolean isPinProtectionRequired = data != null ? "1".equalsIgnoreCase(data.id) : false;
        if (isPinProtectionRequired) {
            // check if authenticator has PIN policy
            ServerConfig policy = this.tokenStore.pinPolicyStore.getById(authenticator.authenticatorId);
            if (policy != null && policy.interval > 0) {
                LogHelper.logVerbose(LOGTAG, methodName, "adding pin protection to authenticator");
                AuthMethodImpl pinMethod = (AuthMethodImpl) authenticator
                        .getAuthMethod(OtpAuthMethod.class);
                byte[] pinBytes = null;
                try {
                    pinBytes = this.pinCrypto.decryptWithSeed();
                    if (pinMethod != null && pinBytes != null) {
                        pinMethod.addProtection(pinBytes);
                    }
                } finally {
                    // Runs in finally, so the decrypted PIN bytes reach wipeBytes even when
                    // addProtection throws. It receives null if decryption returned nothing or
                    // threw.
                    this.keyStore.wipeBytes(pinBytes);
                }
            } else {
                LogHelper.logVerbose(LOGTAG, methodName, "pin protection is not required");
            }
        }
        // This check runs whatever the PIN setting. An authenticator without an OTP method has
        // expiresAt reset to 0 on its stored record.
        AuthMethodImpl pinMethod = (AuthMethodImpl) authenticator
                .getAuthMethod(OtpAuthMethod.class);
        if (pinMethod == null) {
            // remove protection from the stored authenticator record
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "removeProtection", "start");
            // A missing record is skipped without error.
            ServerResponseRecord record = authenticator.storage.authenticatorStore.getById(authenticator.authenticatorId);
            if (record != null) {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "removeProtection", "update");
                record.expiresAt = 0;
                authenticator.storage.authenticatorStore.update(record);
            }
        }
    }
}
