/*
 * Public entry point that runs add, update and delete of authenticators on one single-thread
 * executor, while the getters read stored authenticators directly on the calling thread.
 * getInstance creates the shared instance on first use. The constructor installs the FIPS
 * provider, builds the MfaManager that holds the stores, and queues a version update as the
 * executor's first task. Each *Internal method validates its request inside a labeled block and
 * assigns one MfaStatus, so every validation or result path ends at the callback dispatch and
 * return. reset wipes the stores reached through SecurIdCore and then gives the shared instance a
 * fresh MfaManager.
 */
package com.rsa.mfasecuridlib;

import android.content.Context;

import com.rsa.mfasecuridlib.authenticator.Authenticator;
import com.rsa.mfasecuridlib.authenticator.MfaAuthenticator;
import com.rsa.mfasecuridlib.authenticator.method.AuthMethod;
import com.rsa.mfasecuridlib.authenticator.request.AddAuthMethodsRequest;
import com.rsa.mfasecuridlib.authenticator.request.AddAuthenticatorRequest;
import com.rsa.mfasecuridlib.authenticator.request.AddMfaAuthenticatorRequest;
import com.rsa.mfasecuridlib.authenticator.request.RemoveAuthMethodsRequest;
import com.rsa.mfasecuridlib.authenticator.request.UpdateAuthenticatorRequest;
import com.rsa.mfasecuridlib.authenticator.request.UpdateFriendlyNameRequest;
import com.rsa.mfasecuridlib.authenticator.request.UpdatePushTokenRequest;
import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification;
import com.rsa.mfasecuridlib.authenticator.request.specification.ChallengeAuthMethodSpecification;
import com.rsa.mfasecuridlib.authenticator.request.specification.OtpAuthMethodSpecification;
import com.rsa.mfasecuridlib.authenticator.request.specification.QRCodeAuthMethodSpecification;
import com.rsa.mfasecuridlib.callback.AuthenticatorCallback;
import com.rsa.mfasecuridlib.exception.DuplicateTokenException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.internal.ServerResponseRecord;
import com.rsa.mfasecuridlib.internal.EncryptedKeyStore;
import com.rsa.mfasecuridlib.internal.CtkipAuthMethodSpecification;
import com.rsa.mfasecuridlib.internal.SecurIdAuthenticator;
import com.rsa.mfasecuridlib.internal.SecurIdCore;
import com.rsa.mfasecuridlib.internal.AnalyticsLogger;
import com.rsa.mfasecuridlib.internal.AuthenticatorEnroller;
import com.rsa.mfasecuridlib.internal.MfaManager;
import com.rsa.mfasecuridlib.internal.CtfTokenImporter;
import com.rsa.mfasecuridlib.internal.AuthenticatorImpl;
import com.rsa.mfasecuridlib.internal.CtkipImportProcessor;
import com.rsa.mfasecuridlib.internal.AuthMethodImpl;
import com.rsa.mfasecuridlib.internal.DualTokenRepository;
import com.rsa.mfasecuridlib.internal.TokenRepositoryImpl;
import com.rsa.mfasecuridlib.internal.SdtidTokenImporter;
import com.rsa.mfasecuridlib.internal.ServiceHolder;
import com.rsa.mfasecuridlib.internal.ProvisionListener;
import com.rsa.mfasecuridlib.internal.EnrollmentPayload;
import com.rsa.mfasecuridlib.internal.TokenRepository;
import com.rsa.mfasecuridlib.internal.ServiceContainer;
import com.rsa.mfasecuridlib.internal.FipsProviderInstaller;
import com.rsa.mfasecuridlib.internal.ServerEntity;
import com.rsa.mfasecuridlib.internal.HttpRequestQueue;
import com.rsa.mfasecuridlib.internal.DualStoreRecordRepository;
import com.rsa.mfasecuridlib.internal.UserEntity;
import com.rsa.mfasecuridlib.internal.OtpSecretSpecification;
import com.rsa.mfasecuridlib.internal.TenantStore;
import com.rsa.mfasecuridlib.internal.TokenOtpAuthSpecification;
import com.rsa.mfasecuridlib.internal.ServerInfo;
import com.rsa.mfasecuridlib.internal.AuthMethodSpecImpl;
import com.rsa.mfasecuridlib.internal.CompletionListener;
import com.rsa.mfasecuridlib.internal.UnenrollDeviceCommand;
import com.rsa.mfasecuridlib.internal.LogHelper;
import com.rsa.mfasecuridlib.internal.CtkipRequestQueue;
import com.rsa.mfasecuridlib.internal.MfaKeyManager;
import com.rsa.mfasecuridlib.model.MfaStatus;
import com.rsa.mfasecuridlib.model.UserAccount;
import com.rsa.mfasecuridlib.model.Version;
import com.rsa.mfasecuridlib.utility.IAnalytics;
import com.rsa.mfasecuridlib.utility.ILogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class MfaSecurID {
    /**
     * The executor must exist before logVersion submits to it. initManager runs before logVersion
     * so that the queued task finds manager set. An MfaException from building the manager
     * propagates, so getInstance leaves instance null and a later call tries again.
     */
    public MfaSecurID(Context context) throws MfaException {
        this.context = context;
        FipsProviderInstaller.initFips(context);
        executor = Executors.newSingleThreadExecutor();
        initManager();
        logVersion();
    }
/**
 * Obtains a singleton instance of the MfaSecurID class to
 * perform SecurID MFA operations in the Authenticator
 * library like add, delete and update Authenticators
 */
    public static synchronized MfaSecurID getInstance(Context context) throws MfaException {
        // Creation happens under the class lock. Once an instance exists, the context passed on
        // later calls is ignored.
        if (instance == null) {
            instance = new MfaSecurID(context);
        }
        return instance;
    }
/**
 * Deletes all data persisted by the SecurID library
 * and recreates the internal manager.
 * Should be used with caution.
 */
    public static synchronized void reset(Context context) {
        // The stores are cleared one by one through SecurIdCore.getInstance(context). After the
        // wipe, getInstance may construct the shared instance if none exists yet.
        LogHelper.logVerbose(TAG, "reset", "start");

        // Delete user info
        SecurIdCore.getInstance(context).userStore.deleteAll();

        // Delete tenant info
        SecurIdCore.getInstance(context).tenantStore.clear();

        // Delete server info
        SecurIdCore.getInstance(context).serverStore.deleteAll();

        SecurIdCore.getInstance(context).deviceStore.clear();

        SecurIdCore.getInstance(context).syncTimeStore.deleteAllEntities();

        SecurIdCore.getInstance(context).transportCryptoKeyStore.deleteAll();
        SecurIdCore.getInstance(context).tokenStore.deleteAll();
        SecurIdCore.getInstance(context).authMethodStore.deleteAll();
        // Delete authenticator
        SecurIdCore.getInstance(context).authenticatorStore.deleteAll();
        SecurIdCore.getInstance(context).cryptoKeyStore.deleteAll();
        SecurIdCore.getInstance(context).settingStore.deleteAll();

        SecurIdCore.getInstance(context).enrolledDeviceStore.deleteAll();

        SecurIdCore.getInstance(context).authenticatorStore.deleteAll();
        // The shared instance gets a new MfaManager built after the wipe, and the MfaKeyManager is
        // deactivated. A failing step is only logged, so reset reports no MfaException to its
        // caller.
        try {
            MfaSecurID instance = getInstance(context);
            instance.manager = new MfaManager(instance.context);
            MfaKeyManager pinCrypto = new MfaKeyManager(context, SecurIdCore.getInstance(context));
            pinCrypto.deactivate();
            LogHelper.logVerbose(TAG, "reset", "end");
        } catch (MfaException e) {
            LogHelper.logError(TAG, "reset", e);
        }
    }
/**
 * Sets the custom analytics callback to track
 * internal events
 */
    public static void setAnalytics(IAnalytics analytics) {
        LogHelper.logVerbose(TAG, "setAnalytics", "start");
        // The analytics callback is stored in a static field, so it applies process-wide and not
        // per instance.
        AnalyticsLogger.analytics = analytics;
    }
/**
 * Sets the custom logger callback to redirect logs
 */
    public static void setLogger(ILogger logger) {
        // The logger is stored in a static field on LogHelper, so it redirects logging for the
        // whole library.
        LogHelper.logger = logger;
    }
/**
 * Add an authenticator to the library.
 */
    public Future<MfaStatus> addAuthenticator(
            final AddAuthenticatorRequest request,
            final AuthenticatorCallback callback
    ) {
        LogHelper.logVerbose(TAG, "addAuthenticator", "start");
        // The work runs on the single-thread executor, so adds, updates, deletes and the startup
        // version task execute one at a time in submission order. The callback, if any, is invoked
        // on the executor thread before the returned Future completes with the same MfaStatus.
        return executor.submit(() -> addAuthenticatorInternal(request, callback));
    }
/**
 * A utility to update an existing Authenticator
 * by adding or removing authentication methods,
 * or by updating its friendly name or push token.
 *
 */
    public Future<MfaStatus> updateAuthenticator(
            final Authenticator authenticator,
            final UpdateAuthenticatorRequest request,
            final AuthenticatorCallback callback
    ) {
        LogHelper.logVerbose(TAG, "updateAuthenticator", "start");
        // Queued behind any earlier add, update or delete. The Future yields the status produced
        // by updateAuthenticatorInternal.
        return executor.submit(() -> updateAuthenticatorInternal(authenticator, request, callback));
    }
/**
 * A method to delete an authenticator from the library.
 */
    public Future<MfaStatus> deleteAuthenticator(
            Authenticator authenticator,
            AuthenticatorCallback callback
    ) {
        LogHelper.logVerbose(TAG, "deleteAuthenticator", "start");
        // Queued on the same executor as adds and updates, so a delete never overlaps them.
        return executor.submit(() -> deleteAuthenticatorInternal(authenticator, callback));
    }
/**
 * To retrieve all Authenticator(tokens) on the device.
 */
    public List<Authenticator> getAuthenticators(

    ) throws MfaException {
        LogHelper.logVerbose(TAG, "getAuthenticators", "start");
            // This read runs on the calling thread and not through the executor, so it can run
            // while a queued add, update or delete is in progress.
            return manager.getAuthenticators();
    }
/**
 * Get a list of Authenticator(tokens) registered to the library,
 * corresponding to the passed Authenticator subclass.
 *
 * MfaAuthenticator.class returns the MfaAuthenticators,
 * Authenticator.class returns the token authenticators,
 * any other class returns an empty list.
 */
    public <T extends Authenticator> List<T> getAuthenticators(
            Class<T> authenticatorClass
    ) throws MfaException {
        LogHelper.logVerbose(TAG, "getAuthenticators", "by type start");
            List<T> returnMe = new ArrayList<>();

            // An element is kept only if it is an instance of the requested class and one of two
            // pairings holds: the class is exactly MfaAuthenticator and the element an
            // AuthenticatorImpl, or the class is exactly Authenticator and the element a
            // SecurIdAuthenticator. For example, passing AuthenticatorImpl.class returns an empty
            // list, because neither equality matches.
            for (Authenticator authenticator : manager.getAuthenticators()) {
            if (authenticatorClass.isInstance(authenticator)) {
                boolean isMfaAuthenticator = authenticatorClass.equals(MfaAuthenticator.class)
                        && authenticator instanceof AuthenticatorImpl;
                boolean isTokenManager = authenticatorClass.equals(Authenticator.class)
                        && authenticator instanceof SecurIdAuthenticator;
                if (isMfaAuthenticator || isTokenManager) {
                    // The cast cannot fail, because isInstance has already matched the requested
                    // class.
                    returnMe.add((T) authenticator);
                }
            }
        }

        return returnMe;
    }
/**
 * To obtain a reference to the MfaAuthenticator of the user
 * with the email and tenant contained within the userAccount,
 * or null if there is none
 */
    public MfaAuthenticator getAuthenticator(
            UserAccount userAccount
    ) throws MfaException {
        LogHelper.logVerbose(TAG, "getAuthenticator", "by user account start");
        MfaManager manager = this.manager;
        // The account, its tenant and its email must all be non-null. Otherwise null is returned
        // without touching the stores.
        if (userAccount != null && userAccount.getTenant() != null && userAccount.getEmail() != null) {
            UserEntity user = manager.tokenStore.userStore.findByKey(userAccount.getEmail(),
                    userAccount.getTenant());
            if (user == null) {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.i6", "getAuthenticator", "no user found");
                return null;
            }
            ServerResponseRecord entity = manager.tokenStore.authenticatorStore.getById(user.authenticatorId);
            if (entity == null) {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.i6", "getAuthenticator", "no authenticator found");
                return null;
            }
            // Only a stored record whose retryCount is 2 is wrapped. Any other value falls through
            // to return null.
            if (entity.retryCount == 2) {
                // Each call builds a new AuthenticatorImpl over the stored record, handing it the
                // manager's token store, migration access, request queue, executor and key
                // manager.
                return new AuthenticatorImpl(entity, manager.tokenStore, manager.migrationAccess,
                        manager.getSecurityManager(manager.context), manager.executor, manager.pinCrypto);
            }
        }
        return null;
    }
/**
 * To obtain a reference to all MfaAuthenticators belonging to the same
 * tenant passed in the method
 */
    public List<MfaAuthenticator> getAuthenticatorsForTenant(
            String tenantName
    ) throws MfaException {
        LogHelper.logVerbose(TAG, "getAuthenticatorsForTenant", "start");
        MfaManager manager = this.manager;
        ArrayList<MfaAuthenticator> list = new ArrayList<>();
        // A null tenant returns an empty list, never null.
        if (tenantName == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.i6", "getAuthenticatorsForTenant", "tenant is null");
            return list;
        }
        List<UserEntity> users = manager.tokenStore.userStore.getAllByPair(tenantName,
                tenantName);
        if (users == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.i6", "getAuthenticatorsForTenant",
                    "no user found for this tenant");
            return list;
        }
        for (UserEntity user : users) {
            ServerResponseRecord entity = manager.tokenStore.authenticatorStore.getById(user.authenticatorId);
            // Users whose authenticator record is missing or whose retryCount is not 2 are skipped
            // without logging, so the list can be shorter than the number of users found.
            if (entity != null && entity.retryCount == 2) {
                list.add(new AuthenticatorImpl(entity, manager.tokenStore, manager.migrationAccess,
                        manager.getSecurityManager(manager.context), manager.executor, manager.pinCrypto));
            }
        }
        return list;
    }
/**
 * To obtain the version of the SecurID library
 */
    public Version getVersion(

    ) {
        LogHelper.logVerbose(TAG, "getVersion", "start");
        return MfaManager.getLibraryVersion();
    }
    /**
     * A request that is not an AddMfaAuthenticatorRequest is handled by the first loop, and an
     * AddMfaAuthenticatorRequest by the second. If no specification has a type the chosen branch
     * looks for, control falls through to 1001. Only MfaException is caught here, so any other
     * exception escapes through the Future without the callback being called.
     */
    private MfaStatus addAuthenticatorInternal(AddAuthenticatorRequest request, AuthenticatorCallback callback) throws Exception {
        MfaManager manager = this.manager;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.i6", "addAuthenticator", "start");
        MfaStatus status;
        process:
        {
            // A null request, or a missing or empty specification list, yields 1000 before
            // anything else is checked.
            if (request == null || request.getAuthMethodSpecifications() == null
                    || request.getAuthMethodSpecifications().size() == 0) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.i6", "addAuthenticator", "request is null");
                status = new MfaStatus(null, 1000);
                break process;
            }
            // The limit is inclusive: a 256-character name passes and a 257-character name yields
            // 1002. A null name is accepted.
            if (request.getFriendlyName() != null && request.getFriendlyName().length() > 256) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.i6", "addAuthenticator", "friendly name is too long");
                status = new MfaStatus(null, 1002);
                break process;
            }
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.i6", "isTokenAuthenticatorRequest", "start");
            boolean isMfaRequest = request instanceof AddMfaAuthenticatorRequest;
            if (!isMfaRequest) {
                // The loop acts on the first token-type specification only. Non-token entries
                // before it are skipped, and if none matches, the loop ends without setting
                // status.
                for (AuthMethodSpecification specification : request.getAuthMethodSpecifications()) {
                    if (!(specification instanceof TokenOtpAuthSpecification)
                            && !(specification instanceof CtkipAuthMethodSpecification)
                            && !(specification instanceof OtpSecretSpecification)) {
                        continue;
                    }
                    // A token request takes a single non-null specification
                    boolean valid = request.getAuthMethodSpecifications().size() <= 1;
                    if (valid) {
                        for (AuthMethodSpecification other : request.getAuthMethodSpecifications()) {
                            if (other == null) {
                                valid = false;
                                break;
                            }
                        }
                    }
                    // Any second entry fails the check. For example, a token specification plus
                    // one more specification yields 1003 even if the other entry is well formed.
                    if (!valid) {
                        status = new MfaStatus(null, 1003);
                        break process;
                    }
                    Authenticator authenticator = null;
                    try {
                        // Dispatch goes to the first entry with a token type. The inner breaks end
                        // only this loop, and the outer loop is left by the break process further
                        // down.
                        for (AuthMethodSpecification tokenSpecification : request.getAuthMethodSpecifications()) {
                            if (tokenSpecification instanceof TokenOtpAuthSpecification) {
                                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.i6", "addTokenAuhtenitcator",
                                        "CtfOtpAuthMethodSpecification");
                                // A new importer is built for each request over the manager's key
                                // store, migration access and token store.
                                authenticator = new CtfTokenImporter(manager.keyStore, manager.migrationAccess,
                                        manager.tokenStore).importCtfToken((TokenOtpAuthSpecification) tokenSpecification,
                                        request.getFriendlyName());
                                break;
                            }
                            if (tokenSpecification instanceof CtkipAuthMethodSpecification) {
                                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.i6", "addTokenAuhtenitcator",
                                        "CtkipOtpAuthMethodSpecification");
                                CtkipRequestQueue networkClient;
                                // One CtkipRequestQueue is created lazily and shared. The class lock
                                // keeps two concurrent imports from each creating one.
                                synchronized (CtkipRequestQueue.class) {
                                    if (CtkipRequestQueue.instance == null) {
                                        CtkipRequestQueue.instance = new CtkipRequestQueue(manager.context);
                                    }
                                    networkClient = CtkipRequestQueue.instance;
                                }
                                // The processor shares the lazily created queue, so every CTKIP
                                // import reuses one network client.
                                CtkipImportProcessor processor = new CtkipImportProcessor(manager.keyStore,
                                        manager.migrationAccess, manager.tokenStore, networkClient);
                                authenticator = processor.importCtkipToken((CtkipAuthMethodSpecification) tokenSpecification,
                                        request.getFriendlyName());
                                // When the processor reports that it replaced an existing token,
                                // status 1 is returned. The callback section treats 1 like 0 and
                                // calls onSuccess.
                                if (processor.tokenReplaced) {
                                    status = new MfaStatus(authenticator, 1);
                                    break process;
                                }
                                break;
                            }
                            if (tokenSpecification instanceof OtpSecretSpecification) {
                                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.i6", "addTokenAuhtenitcator",
                                        "SdtidOtpAuthMethodSpecification");
                                authenticator = new SdtidTokenImporter(manager.keyStore, manager.migrationAccess,
                                        manager.tokenStore).importSdtid((OtpSecretSpecification) tokenSpecification,
                                        request.getFriendlyName());
                                break;
                            }
                        }
                    } catch (MfaException e) {
                        LogHelper.logError("com.rsa.mfasecuridlib.internal.i6", "MfaException " + e.getStatus(), e);
                        // A duplicate is reported with the already stored authenticator attached
                        // and the duplicate exception's status, so the caller can reach the
                        // existing token. If that lookup itself fails, its status is returned with
                        // no authenticator.
                        if (e instanceof DuplicateTokenException) {
                            Authenticator existing;
                            try {
                                existing = manager.getDuplicatedAuthenticator((DuplicateTokenException) e);
                            } catch (MfaException e1) {
                                LogHelper.logError("com.rsa.mfasecuridlib.internal.i6", "MfaException " + e.getStatus(), e);
                                status = new MfaStatus(null, e1.getStatus());
                                break process;
                            }
                            status = new MfaStatus(existing, e.getStatus());
                            break process;
                        }
                        status = new MfaStatus(null, e.getStatus());
                        break process;
                    }
                    // A successful import returns status 0 with the imported authenticator.
                    status = new MfaStatus(authenticator, 0);
                    break process;
                }
            }
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.i6", "isMfaAuthenticatorRequest", "start");
            if (isMfaRequest) {
                // As with tokens, only the first entry of an MFA-capable type is examined. Every
                // rejection inside the validate block falls to the shared 1004 below it.
                for (AuthMethodSpecification specification : request.getAuthMethodSpecifications()) {
                    if (!(specification instanceof OtpAuthMethodSpecification)
                            && !(specification instanceof QRCodeAuthMethodSpecification)
                            && !(specification instanceof ChallengeAuthMethodSpecification)
                            && !(specification instanceof AuthMethodSpecImpl)) {
                        continue;
                    }
                    validate:
                    {
                        AddMfaAuthenticatorRequest mfaRequest = (AddMfaAuthenticatorRequest) request;
                        // The registration code, the account, and its email and tenant are all
                        // required.
                        if (mfaRequest.getRegistrationCode() == null || mfaRequest.getUserAccount() == null
                                || mfaRequest.getUserAccount().getEmail() == null
                                || mfaRequest.getUserAccount().getTenant() == null) {
                            break validate;
                        }
                        // Token specifications cannot be mixed into an MFA request
                        for (AuthMethodSpecification other : request.getAuthMethodSpecifications()) {
                            if (other instanceof TokenOtpAuthSpecification
                                    || other instanceof CtkipAuthMethodSpecification
                                    || other instanceof OtpSecretSpecification) {
                                break validate;
                            }
                        }
                        // A null entry anywhere in the list rejects the request, even one placed
                        // after the entry being examined.
                        for (AuthMethodSpecification other : request.getAuthMethodSpecifications()) {
                            if (other == null) {
                                break validate;
                            }
                        }
                        // A count above one for any of the four MFA specification types rejects
                        // the request with 1004.
                        if (manager.countAuthMethods(OtpAuthMethodSpecification.class, request) > 1
                                || manager.countAuthMethods(QRCodeAuthMethodSpecification.class, request) > 1
                                || manager.countAuthMethods(ChallengeAuthMethodSpecification.class, request) > 1
                                || manager.countAuthMethods(AuthMethodSpecImpl.class, request) > 1) {
                            break validate;
                        }
                        // Enrollment is refused with 1005 once the user store holds 10 or more
                        // users. The check comes after validation, so a malformed request still
                        // reports 1004 rather than 1005.
                        if (manager.tokenStore.userStore.count() >= 10) {
                            status = new MfaStatus(null, 1005);
                            break process;
                        }
                        Context managerContext = manager.context;
                        // The enroller receives the manager's context, stores, request queue,
                        // executor and key manager. After a successful add, the new authenticator
                        // goes through applyProtectionIfRequired, and an MfaException there is
                        // handled like an enrollment failure.
                        AuthenticatorEnroller enroller = new AuthenticatorEnroller(managerContext, manager.migrationAccess,
                                manager.tokenStore, manager.getSecurityManager(managerContext), manager.executor,
                                manager.pinCrypto);
                        MfaAuthenticator enrolled;
                        try {
                            enrolled = enroller.addAuthenticator(mfaRequest);
                            manager.applyProtectionIfRequired((AuthenticatorImpl) enrolled);
                        } catch (MfaException e) {
                            LogHelper.logError("com.rsa.mfasecuridlib.internal.i6", "MfaException " + e.getStatus(), e);
                            // Duplicates are handled as on the token path: the existing
                            // authenticator is attached when it can be found, otherwise the
                            // lookup's status is returned.
                            if (e instanceof DuplicateTokenException) {
                                Authenticator existing;
                                try {
                                    existing = manager.getDuplicatedAuthenticator((DuplicateTokenException) e);
                                } catch (MfaException e1) {
                                    LogHelper.logError("com.rsa.mfasecuridlib.internal.i6", "MfaException " + e.getStatus(),
                                            e);
                                    status = new MfaStatus(null, e1.getStatus());
                                    break process;
                                }
                                status = new MfaStatus(existing, e.getStatus());
                                break process;
                            }
                            status = new MfaStatus(null, e.getStatus());
                            break process;
                        }
                        status = new MfaStatus(enrolled, 0);
                        break process;
                    }
                    // Reached whenever a check inside validate breaks out.
                    status = new MfaStatus(null, 1004);
                    break process;
                }
            }
            // Reached when no specification in the list has a type handled by the branch chosen
            // for this request.
            status = new MfaStatus(null, 1001);
        }
        if (callback != null) {
            // Both 0 and 1 count as success for the callback. Every other code goes to onError.
            if (status.getStatus() == 0 || status.getStatus() == 1) {
                LogHelper.logVerbose(TAG, "addAuthenticator", "success");
                callback.onSuccess(status.getAuthenticator());
            } else {
                LogHelper.logVerbose(TAG, "addAuthenticator", "error " + status.getStatus());
                callback.onError(status.getStatus());
            }
        }
        LogHelper.logVerbose(TAG, "addAuthenticator", "end");
        return status;
    }
    /**
     * Requests are routed by authenticator type. AuthenticatorImpl requests are validated here and
     * applied by MfaManager.updateMfaAuthenticator, together with the library version string
     * computed up front. SecurIdAuthenticator accepts only a friendly name change, and any other
     * type yields 1031.
     */
    private MfaStatus updateAuthenticatorInternal(Authenticator authenticator, UpdateAuthenticatorRequest request, AuthenticatorCallback callback) throws Exception {
        MfaManager manager = this.manager;
        String version = getVersion().toString();
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.i6", "updateAuthenticator", "start");
        MfaStatus status;
        process:
        {
            // A null authenticator or request yields 1030, with the authenticator, possibly null,
            // attached.
            if (authenticator == null || request == null) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.i6", "updateAuthenticator",
                        "authenticator or request is null");
                status = new MfaStatus(authenticator, 1030);
            } else if (authenticator instanceof AuthenticatorImpl) {
                AuthenticatorImpl mfaAuthenticator = (AuthenticatorImpl) authenticator;
                if (request instanceof RemoveAuthMethodsRequest) {
                    RemoveAuthMethodsRequest removeRequest = (RemoveAuthMethodsRequest) request;
                    // Every method to remove must be non-null and present in the authenticator's
                    // current list. A missing or empty list is rejected.
                    boolean valid = removeRequest.getAuthMethodList() != null
                            && removeRequest.getAuthMethodList().size() != 0;
                    if (valid) {
                        for (AuthMethod method : removeRequest.getAuthMethodList()) {
                            if (method == null || !mfaAuthenticator.authMethods.contains(method)) {
                                valid = false;
                                break;
                            }
                        }
                    }
                    // Removing every auth method is not allowed
                    if (!valid || removeRequest.getAuthMethodList().size() == mfaAuthenticator.authMethods.size()) {
                        // The || short-circuits, so a null list never reaches size(). For example,
                        // with three methods, removing all three yields 1036, while removing two
                        // passes on to the manager.
                        status = new MfaStatus(null, 1036);
                        break process;
                    }
                } else if (!(request instanceof UpdateFriendlyNameRequest)
                        && !(request instanceof UpdatePushTokenRequest)) {
                    // Friendly-name and push-token requests skip this validation and go straight
                    // to the manager. Any other request must be an AddAuthMethodsRequest with a
                    // non-empty, null-free list and at most one specification of each MFA type, or
                    // it gets 1033.
                    boolean valid = request.getAuthMethodSpecifications() != null
                            && request.getAuthMethodSpecifications().size() != 0;
                    if (valid) {
                        for (AuthMethodSpecification specification : request.getAuthMethodSpecifications()) {
                            if (specification == null) {
                                valid = false;
                                break;
                            }
                        }
                    }
                    if (!valid || !(request instanceof AddAuthMethodsRequest
                            && request.getAuthMethodSpecifications() != null
                            && request.getAuthMethodSpecifications().size() >= 0
                            && manager.countAuthMethods(OtpAuthMethodSpecification.class, request) <= 1
                            && manager.countAuthMethods(QRCodeAuthMethodSpecification.class, request) <= 1
                            && manager.countAuthMethods(ChallengeAuthMethodSpecification.class, request) <= 1
                            && manager.countAuthMethods(AuthMethodSpecImpl.class, request) <= 1)) {
                        status = new MfaStatus(null, 1033);
                        break process;
                    }
                }
                // Reached by a remove request that passed its checks, a friendly-name or
                // push-token request, or a valid add request. The manager builds the returned
                // status.
                status = manager.updateMfaAuthenticator(mfaAuthenticator, request, version);
            } else if (authenticator instanceof SecurIdAuthenticator) {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.i6", "updateAuthenticator",
                        "update token authenticator ");
                // Token authenticators support only friendly-name updates. Any other request gets
                // 1031 with the authenticator attached.
                if (request instanceof UpdateFriendlyNameRequest) {
                    SecurIdAuthenticator tokenAuthenticator = (SecurIdAuthenticator) authenticator;
                    ServiceHolder updateProcess = new ServiceHolder(tokenAuthenticator);
                    UpdateFriendlyNameRequest friendlyNameRequest = (UpdateFriendlyNameRequest) request;
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.mc", "process",
                            "start request for UpdateFriendlyNameRequest");
                    String friendlyName = friendlyNameRequest.getFriendlyName();
                    try {
                        tokenAuthenticator.setFriendlyName2(friendlyName);
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.mc", "process",
                                "end request for UpdateFriendlyNameRequest");
                        status = new MfaStatus(tokenAuthenticator, 0);
                    } catch (MfaException e) {
                        LogHelper.logError("com.rsa.mfasecuridlib.internal.mc", "process",
                                "MfaException " + e.getStatus(), e);
                        // On failure, the status carries the holder's service field rather than
                        // the authenticator argument, together with the exception's status code.
                        status = new MfaStatus(updateProcess.service, e.getStatus());
                    }
                } else {
                    status = new MfaStatus(authenticator, 1031);
                }
            } else {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.i6", "updateAuthenticator",
                        "invalid request - no matches found");
                status = new MfaStatus(authenticator, 1031);
            }
        }
        if (callback != null) {
            // Unlike add, only 0 counts as success here, so onSuccess is called only for status 0.
            if (status.getStatus() == 0) {
                LogHelper.logVerbose(TAG, "success");
                callback.onSuccess(status.getAuthenticator());
            } else {
                LogHelper.logVerbose(TAG, "error " + status.getStatus());
                callback.onError(status.getStatus());
            }
        }
        LogHelper.logVerbose(TAG, "updateAuthenticator", "end");
        return status;
    }
    /**
     * For an AuthenticatorImpl, the device is first unenrolled through UnenrollDeviceCommand,
     * whose listener leaves a result in deleteProcess.flags. Local records are removed only when
     * that result is not one of the six listed codes. Token authenticators are deleted locally
     * with no server step, and any other type gets 1051.
     */
    private MfaStatus deleteAuthenticatorInternal(Authenticator authenticator, AuthenticatorCallback callback) throws Exception {
        MfaManager manager = this.manager;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.i6", "deleteAuthenticator", "start");
        MfaStatus status;
        if (authenticator == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.i6", "deleteAuthenticator", "authenticator is null");
            // A null authenticator yields 1050, and no store is touched.
            status = new MfaStatus(authenticator, 1050);
        } else if (authenticator instanceof AuthenticatorImpl) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.i6", "deleteAuthenticator",
                    "start delete mfa authenticator");
            Context managerContext = manager.context;
            EncryptedKeyStore keyStore = manager.migrationAccess;
            SecurIdCore database = manager.tokenStore;
            AuthenticatorImpl mfaAuthenticator = (AuthenticatorImpl) authenticator;
            HttpRequestQueue requestQueue = manager.getSecurityManager(managerContext);
            ServiceContainer deleteProcess = new ServiceContainer(managerContext, keyStore, database, mfaAuthenticator,
                    requestQueue);
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.o2", "process", "start delete authenticator");
            UserEntity user = mfaAuthenticator.getUserEntity();
            // flags is cleared so a stale value is not read as the command's result. It is read
            // right after reset() returns, so only a value written during that call through the
            // ProvisionListener is seen.
            deleteProcess.flags = 0;
            new UnenrollDeviceCommand(keyStore, database, requestQueue, user, new ProvisionListener(deleteProcess))
                    .reset();
            int result = deleteProcess.flags;
            // Local data is kept when the server rejected the unenrollment
            if (result != 4006 && result != 4003 && result != 4002 && result != 4005 && result != 4007
                    && result != 4001) {
                // Any other value, including 0, leads here. For example, 4004 is not listed, so
                // the local data is deleted and the final status becomes 0.
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "delete", "start delete");
                UserEntity deletedUser = mfaAuthenticator.getUserEntity();
                // Only methods that implement CompletionListener are deleted one by one. The
                // others leave the in-memory list when it is cleared below.
                for (AuthMethod method : mfaAuthenticator.authMethods) {
                    if (method instanceof CompletionListener) {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "delete", " delete real authMethod");
                        ((CompletionListener) method).delete();
                    }
                }
                TokenRepositoryImpl enrolledDeviceStore = mfaAuthenticator.storage.enrolledDeviceStore;
                int userId = deletedUser.id;
                // Each enrolled-device payload grouped under the user's id is deleted on its own,
                // wrapped in a one-element array.
                Iterator<EnrollmentPayload> iterator = enrolledDeviceStore.getByGroup(userId).iterator();
                while (iterator.hasNext()) {
                    EnrollmentPayload[] payloads = {iterator.next()};
                    mfaAuthenticator.storage.enrolledDeviceStore.delete(payloads);
                }
                // The tenant is fetched by the user's tenantId. The user row is then deleted
                // whether or not a tenant was found.
                ServerInfo tenant = mfaAuthenticator.storage.tenantStore.getById(deletedUser.tenantId);
                mfaAuthenticator.storage.userStore.delete(new UserEntity[]{deletedUser});
                if (tenant != null) {
                    DualStoreRecordRepository userStore = mfaAuthenticator.storage.userStore;
                    int tenantId = tenant.version;
                    // The tenant is removed only when deleteById on the user store, called with
                    // the tenant's version, returns 0.
                    if (userStore.deleteById(tenantId) == 0) {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "delete", "delete tenant info");
                        ServerEntity server = mfaAuthenticator.storage.serverStore.getByPosition(tenant.version);
                        mfaAuthenticator.storage.tenantStore.delete(tenant);
                        // The server entry is found by the tenant's version. Its transport crypto
                        // key and sync time entry are both deleted by the server's flagsValue.
                        if (server != null) {
                            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "delete", "delete server info");
                            mfaAuthenticator.storage.serverStore.delete(new ServerEntity[]{server});
                            mfaAuthenticator.storage.transportCryptoKeyStore.deleteItem(server.flagsValue);
                            mfaAuthenticator.storage.syncTimeStore.deleteEntityById(server.flagsValue);
                        }
                    }
                }
                // The authenticator record is fetched by id. Its pin policy, the record itself and
                // its option entry are deleted using the record's code, and a missing record skips
                // all three.
                ServerResponseRecord entity = mfaAuthenticator.storage.authenticatorStore
                        .getById(mfaAuthenticator.authenticatorId);
                if (entity != null) {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j8", "delete",
                            " delete authenticator " + entity.code);
                    mfaAuthenticator.storage.pinPolicyStore.deleteById(entity.code);
                    mfaAuthenticator.storage.authenticatorStore.delete(entity);
                    mfaAuthenticator.storage.optionStore.delete(entity.code);
                }
                mfaAuthenticator.authMethods.clear();
                // flags is reset to 0, so a completed local delete reports success whatever the
                // unenrollment step wrote.
                deleteProcess.flags = 0;
            }
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.o2", "process", "end delete authenticator");
            // When unenrollment returned a listed code, that code is reported and local data
            // stays. The authenticator attached is deleteProcess.deviceInfo, not the argument.
            status = new MfaStatus(deleteProcess.deviceInfo, deleteProcess.flags);
        } else if (authenticator instanceof SecurIdAuthenticator) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.i6", "deleteAuthenticator", "start delete authenticator");
            SecurIdAuthenticator tokenAuthenticator = (SecurIdAuthenticator) authenticator;
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e8", "delete", "start");
            // Only AuthMethodImpl methods are deleted one by one. The stored record is removed if
            // present, the method list is cleared, and this path sets status 0.
            for (AuthMethod method : tokenAuthenticator.authMethods) {
                if (method instanceof AuthMethodImpl) {
                    ((AuthMethodImpl) method).delete();
                }
            }
            ServerResponseRecord entity = tokenAuthenticator.store.authenticatorStore
                    .getById(tokenAuthenticator.authenticatorId);
            if (entity != null) {
                tokenAuthenticator.store.authenticatorStore.delete(entity);
            }
            tokenAuthenticator.authMethods.clear();
            status = new MfaStatus(authenticator, 0);
        } else {
            status = new MfaStatus(authenticator, 1051);
        }
        if (callback != null) {
            if (status.getStatus() == 0) {
                LogHelper.logVerbose(TAG, "deleteAuthenticator", "success");
                callback.onSuccess(status.getAuthenticator());
            } else {
                LogHelper.logVerbose(TAG, "deleteAuthenticator", "error " + status.getStatus());
                callback.onError(status.getStatus());
            }
        }
        LogHelper.logVerbose(TAG, "deleteAuthenticator", "end");
        return status;
    }
    private void logVersion() {
        // Queued during construction, so it runs before any add, update or delete submitted
        // afterwards. The constructor does not wait for it.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String localVersion = getVersion().toString();
                manager.updateAuthenticatorInfo(localVersion);
            }
        });
    }
    private void initManager() throws MfaException {
        manager = new MfaManager(this.context);
    }
    private static final String TAG = MfaSecurID.class.getName();
    /**
     * Set by getInstance and read by reset. It is static, so one instance serves the whole
     * process.
     */
    public static MfaSecurID instance;
    /**
     * Not final, because reset replaces it. Each *Internal method copies it into a local at its
     * start, so one operation keeps using the same manager even if reset swaps it meanwhile.
     */
    public MfaManager manager;
    public final Context context;
    /**
     * A single thread, so submitted tasks run strictly one after another in submission order.
     */
    public final ExecutorService executor;
}
