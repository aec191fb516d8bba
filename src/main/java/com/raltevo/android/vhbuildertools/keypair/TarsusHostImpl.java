/*
 * Implements the SDK's host contract on Android, so the SDK calls into it for key generation and
 * lookup, hashing, storage, localized strings, FIDO and FIDO2 activity launches, Dyadic operation
 * handles, device capability queries and logging. The constructor builds a RootComponent whose
 * encryptor, global storage service, biometric signature provider and collection API back most of
 * the other methods. It then initializes the encryptor and converts legacy per-user data into
 * global storage. Key lookups and deletions try the given tag first and then a legacy tag from
 * toCompatibilityTag, which reads the alias entries that migration wrote. Asynchronous methods
 * return a Promise that is settled right away or later from a callback or a launched activity.
 */
package com.raltevo.android.vhbuildertools.keypair;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.dyadicsec.mobile.DYMobile;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.crypto.CryptoProvider;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.biometric.BaseBiometricAuthenticator;
import com.raltevo.android.vhbuildertools.auth.AuthenticatorType;
import com.raltevo.android.vhbuildertools.async.ByteStrings;
import com.raltevo.android.vhbuildertools.async.PromiseCallback;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.raltevo.android.vhbuildertools.collectors.SystemServicesModule;
import com.raltevo.android.vhbuildertools.sdkconfig.HostConfig;
import com.raltevo.android.vhbuildertools.plugins.PluginLoader;
import com.raltevo.android.vhbuildertools.init.XmaVerifier;
import com.raltevo.android.vhbuildertools.r7.DeleteOperationHandle;
import com.raltevo.android.vhbuildertools.r7.EnrollOperationHandle;
import com.raltevo.android.vhbuildertools.r7.RefreshOperationHandle;
import com.raltevo.android.vhbuildertools.r7.SignOperationHandle;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.raltevo.android.vhbuildertools.storage.UserScopedStorage;
import com.raltevo.android.vhbuildertools.storage.UserStorageRegistry;
import com.raltevo.android.vhbuildertools.components.ComponentFactory;
import com.raltevo.android.vhbuildertools.logsink.LogSink;
import com.raltevo.android.vhbuildertools.collection.CollectionApi;
import com.raltevo.android.vhbuildertools.collection.CollectionData;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.CollectorType;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.StartActivityReason;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdkhost.AsyncHostInformationKey;
import com.ts.mobile.sdkhost.CollectionResult;
import com.ts.mobile.sdkhost.Consts;
import com.ts.mobile.sdkhost.DyadicOperationHandle;
import com.ts.mobile.sdkhost.Fido2CredentialsOpType;
import com.ts.mobile.sdkhost.HostInformationKey;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;
import com.ts.mobile.sdkhost.TarsusHost;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.sdkhost.di.RootComponent;
import com.ts.sdkhost.di.RootModule;
import com.ts.sdkhost.impl.Fido2CommActivity;
import com.ts.sdkhost.impl.FidoBaseActivity;
import com.ts.sdkhost.impl.FidoCommActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple Android based TS SDK host.
 */
public class TarsusHostImpl implements TarsusHost {

    /**
     * Computed once for the class; getLogTag hands the same tag to other code in the package.
     */
    private static final String logTag = Logger.getTag(TarsusHostImpl.class);
    /**
     * Set by each constructor call to that instance's component, so a second TarsusHostImpl
     * replaces the value seen by static callers.
     */
    public static RootComponent currentRootComponent;
    /**
     * Stays null until queryHostInfo is asked for DyadicPresent and the DYMobile class resolves at
     * runtime.
     */
    public static Class<?> dyadicClass = null;
    /**
     * Owns the service graph; every storage, crypto and collection call in this class goes through
     * it, so it must be assigned before any of them run.
     */
    private RootComponent rootComponent;
    /**
     * Created in the constructor, and generateRandomHexString recreates it if it is ever null.
     */
    private SecureRandom secureRandom;

    /**
     * Public key of an already existing key, found while generating a key pair.
     */
    public PublicKey publicKey;

    /**
     * Simple session storage map to be visible within the same runtime, reset on each reboot
     */
    private Map<String, JSONObject> sessionStorage;

    /**
     * The current Android application context.
     */
    private Context context;

    /**
     * The module provided plugin loader.
     */
    private PluginLoader pluginLoader;

    /**
     * Keep the current configured language resources for language change check.
     */
    private Resources resources;

    /**
     * The current configured language, used for language change check.
     */
    private String currentLocale;

    /**
     * Shared handler for messages that might be invoked from different threads.
     */
    private Handler mainHandler;


    /**
     * The order of steps matters: the component is built before the encryptor is initialized, and
     * migrateUserData runs only after both, because migration writes through the global storage
     * service and the encryptor.
     */
    public TarsusHostImpl(
            Context context,
            HostConfig hostConfig) {
        // rootComponent is still unassigned at this point, so only a query key that does not touch
        // it, such as Version, can be answered here.
        Logger.logWarning(logTag,
                String.format(Locale.US,
                        "*** Initializing TS SDK *** %s ***",
                        queryHostInfo(HostInformationKey.Version)));

        // A HashMap is not synchronized, so session storage assumes calls arrive on one thread at
        // a time.
        secureRandom = new SecureRandom();
        sessionStorage = new HashMap<>();

        this.context = context;
        this.pluginLoader = new PluginLoader(context, hostConfig);

        // The two modules passed here supply the context-bound and system-service dependencies the
        // component resolves later.
        rootComponent = ComponentFactory.create(RootComponent.class,
                new Object[]{new RootModule(context), new SystemServicesModule()});
        currentRootComponent = rootComponent;

        // Sets a level above the 0 to 4 range that setLogLevel uses; any later setLogLevel call
        // replaces it.
        Logger.setLevel(5);

        // initialize the crypto layer
        rootComponent.encryptor().initialize();

        // Runs on every construction; users that migrate successfully are removed from the
        // registry, so each user is normally handled once.
        migrateUserData();
        // The true argument is passed straight to the initializer; this call comes after
        // migration, so migrated storage is already in place when initialization runs.
        rootComponent.asyncInitializer().ensureInitialized(true);
        // These two fields are the starting point for getString's locale switching and for
        // getPreferredLocale.
        resources = this.context.getResources();
        currentLocale = resources.getConfiguration().locale.getLanguage();
    }


    static String getLogTag() { return logTag; }


    /**
     * Builds a FIDO facet ID from the app's first signing certificate: the certificate bytes are
     * parsed as X.509, re-encoded, hashed with SHA-1 and Base64-encoded. Any failure is logged and
     * yields null, which fidoClientXact then writes into the UAF header as is.
     */
    private String getFacetId() {

        // get application information
        try {
            PackageManager pkgMgr = this.context.getPackageManager();
            PackageInfo pkgInfo = pkgMgr.getPackageInfo(
                    this.context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = pkgInfo.signatures;

            // Only the first signature is used; additional signers do not affect the result.
            ByteArrayInputStream in = new ByteArrayInputStream(signatures[0].toByteArray());

            CertificateFactory certFactory = CertificateFactory.getInstance("X509");

            Certificate x509 = certFactory.generateCertificate(in);

            MessageDigest sha1 = MessageDigest.getInstance("SHA1");

            byte[] encoded = x509.getEncoded();
            sha1.update(encoded);
            byte[] digest = sha1.digest();

            // A SHA-1 digest is 20 bytes, which Base64 without padding encodes as 27 characters,
            // so the result is the fixed prefix, a colon and those 27 characters.
            return "android:apk-key-hash" + ':' + Base64.encodeToString(digest, Base64.NO_PADDING | Base64.NO_WRAP);


        } catch (Exception ex ) {
            // The broad catch covers a missing package, a certificate that does not parse and an
            // unavailable digest algorithm alike.
            Logger.logError(logTag, "failed to get facet ID", ex);
            return null;
        }
    }


    /**
     * Checks each of three system feature strings against the package manager and collects the
     * short name of every one that is present. The order of the result follows HashMap iteration
     * order, not the order of the put calls, so callers test membership or size rather than
     * position.
     */
    public static List<String> getBiometricFeatures(PackageManager pkgMgr)
    {
        List<String> features = new ArrayList<>();
        HashMap<String, String> map = new HashMap<String, String>(3) {{
            put(PackageManager.FEATURE_FINGERPRINT, "fingerprint");
            put("android.hardware.biometrics.face", "face");
            put("android.hardware.biometrics.iris", "iris");
        }};

        // With no biometric hardware features the result is an empty list, which queryHostInfo
        // reports as "false".
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (pkgMgr.hasSystemFeature(entry.getKey())) {
                features.add(entry.getValue());
            }
        }
        return features;
    }


    /**
     * Fingerprint only support is not reported by this host.
     *
     * @return always {@code false}.
     */
    public static boolean isFingerprintAvailable(BaseBiometricAuthenticator biometricAuthenticator) {
        return false;
    }


    /**
     * Test the existence of biometric support on the current host device.
     *
     * @return {@code true} if supported, {@code false} otherwise.
     */
    public static boolean isBiometricSupported(BaseBiometricAuthenticator biometricAuthenticator) {
        // The provider itself decides support; callers in this class pass the component's
        // biometric signature provider.
        return biometricAuthenticator.isSupported();
    }


    /**
     * Turns a thrown deletion failure into false, so deleteKeyPair can try the legacy tag; any
     * Throwable, not only Exception, counts as failure.
     */
    private boolean deleteEncryptorKey(String tag)
    {
        try
        {
            rootComponent.encryptor().deleteKey(tag);
            return true;
        }
        catch (Throwable t)
        {
            Logger.logWarning(logTag, "failed to delete key for tag: " + tag);
            return false;
        }
    }


    /**
     * Wraps an existing key in a BiometricKeyPair. The public key is read from the encryptor
     * whatever the protection mode, while signing goes through the encryptor for mode None and
     * through the biometric signature provider for any other mode. Any exception, such as no key
     * under the tag, is logged and gives null, which getKeyPair reads as not found and answers
     * with the legacy-tag fallback.
     */
    private KeyPair loadKeyPair(String tag, KeyClass keyClass, KeyBiometricProtectionMode keyBiometricProtectionMode) {
        try {
            Encryptor encryptor = rootComponent.encryptor();
            Key key = encryptor.getPublicKey(tag);
            String encodedKeyDataWithDummyAlgorithm = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
            return new BiometricKeyPair(
                    tag, keyClass, keyBiometricProtectionMode,
                    keyBiometricProtectionMode == KeyBiometricProtectionMode.None ? (CryptoProvider) encryptor : rootComponent.biometricSignatureProvider(),
                    new Encryptor.KeyData(encodedKeyDataWithDummyAlgorithm, key.getAlgorithm()),
                    rootComponent.encryptor());
        } catch (Exception e) {
            Logger.logWarning(logTag, "failed to get key for tag: " + tag);
        }
        return null;
    }


    /**
     * Evaluates whether a key is in a valid usable state or may have became unusable due to device state change.
     *
     * @return {@code true} if the key can no longer be used without regenerating or re enrolling it to biometric authentication.
     */
    private boolean isKeyUnusable(String tag, KeyBiometricProtectionMode keyBiometricProtectionMode) {
        // A key counts as unusable when the encryptor reports it invalidated, or when it needs
        // biometrics but none are enrolled; for mode None only the first test applies.
        return this.rootComponent.encryptor().isKeyInvalidated(tag) || (
                keyBiometricProtectionMode != KeyBiometricProtectionMode.None &&
                !this.rootComponent.biometricSignatureProvider().hasEnrolledBiometrics());
    }


    /**
     * Check if the requested locale is available in the configured resources
     *
     * @param requestedLocale the requested locale language
     *
     * @return a boolean indication on whether the selected locale is available.
     */
    private boolean isLocaleAvailable(String requestedLocale)
    {
        // Reads the locales from the system asset manager rather than the app's own resources and
        // compares each lowercased entry to the requested string exactly. For example, an entry
        // "fr" matches "fr", but an entry "fr-FR" becomes "fr-fr" and does not.
        String[] localesArray = Resources.getSystem().getAssets().getLocales();

        for (String locale : localesArray)
            if (locale.toLowerCase().equals(requestedLocale))
                return true;

        return false;
    }


    /**
     * Executed once on initialization.
     * Migrates the data of known legacy users by performing one time conversions.
     * <p>
     * Each handled user record is stored under the "users" key, indexed by its position, together with a "length" entry.
     * Migrated local enrollments of a bound user are written to the "per_user.&lt;user&gt;.local_enrollments" key.
     */
    private void migrateUserData() {
        // Progress is reported through this class's own log method, so it follows the Logger level
        // set just before in the constructor.
        log(LogLevel.Debug, "host", "Checking if data migration is needed");

        // Serves both as the key of the next record in usersObj and, once the loop ends, as the
        // number of users recorded.
        int userIndex = 0;
        JSONObject usersObj = new JSONObject();
        UserStorageRegistry storageRegistry = new UserStorageRegistry(context);

        // Each successfully processed name is removed from the registry, so a later start skips
        // it; a user whose processing throws JSONException stays registered and is retried next
        // time.
        for (String username : storageRegistry.getKnownUsernames()) {
            log(LogLevel.Debug, "host", "Performing data migration for user " + username);
            UserScopedStorage userStorage = new UserScopedStorage(rootComponent.context(), username);

            try {
                JSONObject userObject = new JSONObject();
                userObject.put("user_id", username);
                // Every known user gets a record with its id and bound flag, even if nothing else
                // is migrated.
                userObject.put("device_bound", userStorage.isBound());


                // Only bound users not already marked migrated get a device id and converted
                // enrollments; an unbound user is still recorded, cleared and removed below.
                if (!userStorage.isMigrated() && userStorage.isBound()) {
                    log(LogLevel.Debug, "host", "Device is bound, performing registrations migration");
                    userObject.put("device_id", userStorage.getDeviceId());


                    JSONObject localEnrollmetns = new JSONObject();

                    // The stored fingerprint signature alias becomes the salt of a v1 fingerprint
                    // enrollment; toCompatibilityTag later maps v1 fingerprint tags straight back
                    // onto this alias.
                    String fingerprintSalt = userStorage.getFingerprintSignatureAlias();
                    if (fingerprintSalt != null) {
                        log(LogLevel.Debug, "host", "V1 fingerprint registration detected");

                        JSONObject fingerprintReg = new JSONObject();
                        fingerprintReg.put("authenticatorId", "fingerprint");
                        fingerprintReg.put("salt", fingerprintSalt);
                        fingerprintReg.put("status", "registered");
                        fingerprintReg.put("version", "v1");

                        localEnrollmetns.put("fingerprint", fingerprintReg);

                    }

                    // A PIN enrollment needs both the encrypted alias and the salt; with no alias
                    // nothing is written for PIN, and with an alias but no salt only the alias
                    // entry is saved.
                    if (userStorage.hasKeyMaterial(AuthenticatorType.PIN)) {
                        log(LogLevel.Debug, "host", "PIN registration detected");

                        String encAlias = userStorage.getEncAlias(AuthenticatorType.PIN);
                        if (encAlias != null) {
                            log(LogLevel.Debug, "host", "PIN registration alias recovered");

                            // toCompatibilityTag reads this exact key later to recover the
                            // original PIN key alias, so the two key strings must stay identical.
                            rootComponent.globalStorageService().put("compat.per_user." + username + ".local_auth_keys.pin.enc_alias", encAlias);

                            byte[] pinKeySalt = userStorage.getSalt(AuthenticatorType.PIN);
                            if (pinKeySalt != null) {
                                JSONObject fingerprintReg = new JSONObject();
                                fingerprintReg.put("authenticatorId", "pin");
                                // The salt is stored as a hex string, unlike the fingerprint salt,
                                // which is kept as the alias string itself.
                                fingerprintReg.put("salt", ByteStrings.bytesToHex(pinKeySalt));
                                fingerprintReg.put("status", "registered");
                                fingerprintReg.put("version", "v0");

                                localEnrollmetns.put("pin", fingerprintReg);
                            }
                        }
                    }

                    if (userStorage.hasKeyMaterial(AuthenticatorType.PATTERN)) {
                        log(LogLevel.Debug, "host", "Pattern registration detected");

                        String encAlias = userStorage.getEncAlias(AuthenticatorType.PATTERN);
                        if (encAlias != null) {
                            log(LogLevel.Debug, "host", "Pattern registration alias recovered");

                            // Same contract as the PIN entry above; toCompatibilityTag reads this
                            // key for v0 pattern tags.
                            rootComponent.globalStorageService().put("compat.per_user." + username + ".local_auth_keys.pattern.enc_alias", encAlias);

                            byte[] patternKeySalt = userStorage.getSalt(AuthenticatorType.PATTERN);
                            if (patternKeySalt != null) {
                                JSONObject fingerprintReg = new JSONObject();
                                fingerprintReg.put("authenticatorId", "pattern");
                                fingerprintReg.put("salt", ByteStrings.bytesToHex(patternKeySalt));
                                fingerprintReg.put("status", "registered");
                                fingerprintReg.put("version", "v0");

                                localEnrollmetns.put("pattern", fingerprintReg);
                            }
                        }
                    }

                    // The enrollment entry is written only when at least one of the fingerprint,
                    // PIN or pattern conversions produced something.
                    if (localEnrollmetns.length() > 0) {
                        log(LogLevel.Debug, "host", "Local enrollemnts were migrated, adding to user record");
                        // writeStorageKey stores the object as a JSON string in global storage and
                        // replaces any earlier value under that key.
                        writeStorageKey(String.format("per_user.%s.local_enrollments", username), localEnrollmetns);
                    }
                }

                // Records are keyed by position as strings: the first user is "0", the second "1",
                // and so on.
                usersObj.put(String.valueOf(userIndex++), userObject);
                // The legacy data is cleared only after its record has been added; a JSONException
                // thrown earlier skips this, so the old data survives for a later retry.
                userStorage.clearStorage(); // destroy the data after migrating it

                storageRegistry.removeKnownUsername(username);

                log(LogLevel.Debug, "host", "Migration complete for user " + username);

            } catch (JSONException e) {
                Logger.logError(logTag, "failed to handle migration for user: " + username, e);
            }
        }

        // With no users handled, nothing is written, so an existing "users" entry is left as it
        // was.
        if (userIndex <= 0) {
            log(LogLevel.Debug, "host", "No migrated users, proceeding");
        } else {
            log(LogLevel.Debug, "host", "Committing " + userIndex + " migrated users to storage");
            try {
                // For two migrated users the stored object is {"0": {...}, "1": {...}, "length":
                // 2}, and the whole value under "users" is replaced.
                usersObj.put("length", userIndex);
                writeStorageKey("users", usersObj);
            } catch (JSONException e) {
                Logger.logError(logTag, "failed to handle migration for users", e);
            }
        }
    }


    /**
     * Attempts to deploy backward compatibility transform for legacy keys/tags.
     *
     * @param tag the original tag passed to the current SDK function
     *
     * @return the compatibility tag matching the legacy format, null if couldn't deploy or not applicable.
     */
    private String toCompatibilityTag(String tag) {
        // Tags are dot-separated segments in which a literal dot is written as \p and a backslash
        // as two backslashes; each segment is unescaped after splitting. For example,
        // "per_user.a\pb.device_key" yields username "a.b" and maps to "a.b.DeviceKeyAlias".
        String[] parts = tag.split("([.])");
        for (int i = 0; i < parts.length; i++)
            parts[i] = parts[i].replace("\\p", ".").replace("\\\\", "\\");

        // There is no length check, so a "per_user" tag needs at least three segments, and a
        // local_auth_keys tag at least six; a shorter one throws on the array access instead of
        // returning null.
        if (parts[0].equals("per_user")) {
            String username = parts[1];
            if (parts[2].equals("device_key")) {
                return username + '.' + "DeviceKeyAlias";
            } else if (parts[2].equals("local_auth_keys")) {
                // The expected layout is per_user, username, local_auth_keys, authenticator name,
                // version, then the masked alias.
                String authName = parts[3];
                String authVersion = parts[4];
                String maskedAlias = parts[5];

                if (authName.equals("fingerprint")) {
                    if (authVersion.equals("v1")) {
                        // A v1 fingerprint tag maps straight to username plus the masked alias,
                        // matching the fingerprint salt kept by migration.
                        return username + '.' + maskedAlias;
                    }
                } else {
                    // For PIN and pattern v0 tags, the encrypted alias saved by migrateUserData is
                    // fetched; any other name or version leaves it null.
                    String encKeyAlias = null;

                    if (authName.equals("pin")) {
                        if (authVersion.equals("v0")) {
                            encKeyAlias = rootComponent.globalStorageService().get("compat.per_user." + username + ".local_auth_keys.pin.enc_alias");
                        }
                    } else if (authName.equals("pattern")) {
                        if (authVersion.equals("v0")) {
                            encKeyAlias = rootComponent.globalStorageService().get("compat.per_user." + username + ".local_auth_keys.pattern.enc_alias");
                        }
                    }

                    Logger.logError(logTag, String.format("auth name of type %s. alias: %s", authName, encKeyAlias));

                    if (encKeyAlias != null) {
                        // The masked alias segment is Base64-decoded and used as the AES key that
                        // decrypts the stored alias; the plaintext, read as UTF-8, is the original
                        // key alias.
                        SecretKeySpec existingKey = new SecretKeySpec(Base64.decode(maskedAlias, Base64.NO_WRAP), "AES");
                        try {
                            String origKeyAlias = new String(rootComponent.encryptor().decrypt(encKeyAlias, existingKey, false), "UTF-8");
                            return username + '.' + origKeyAlias;
                        } catch (Exception ex) {
                            Logger.logError(logTag, "failed to decrypt key alias. error: " + ex.getMessage());
                        }
                    } else {
                        Logger.logError(logTag, "failed to find encrypted key alias. encAlias is null");
                    }
                }
            }
        }

        // Every path that did not return a tag ends here, including non-"per_user" tags, unknown
        // versions and failed decryption, so callers get null and skip the fallback.
        Logger.logError(logTag, "failed to deploy backward compatibility transform for tag: " + tag);
        return null;
    }


    /**
     * HMAC SHA1 hash calculation using the supplied hex string (encoded)  data and key.
     *
     * @param keyHexString hex string of the calculation key data
     * @param hexStringInput hex string of the input data
     *
     * @return calculated hash as a hex string
     */
    @Override
    public String calcHexStringEncodedHmacSha1HashWithHexEncodedKey(String keyHexString, String hexStringInput) {
        // Both the key and the input are hex-decoded before use; any failure, such as malformed
        // hex, is logged and gives null. A result is the 20-byte HMAC-SHA1 value as 40 hex
        // characters.
        try {
            Mac mac = Mac.getInstance("HMACSHA1");
            SecretKeySpec key = new SecretKeySpec(ByteStrings.hexToBytes(keyHexString), mac.getAlgorithm());
            mac.init(key);
            return ByteStrings.bytesToHex(mac.doFinal(ByteStrings.hexToBytes(hexStringInput)));
        } catch (Throwable ex) {
            Logger.logError(logTag, "failed to sign data", ex);
        }
        return null;
    }


    /**
     * SHA-256 hash calculation (of hex string encoded data)
     *
     * @param hexStringInput hex string bring hashed
     *
     * @return calculated hash as a hex string
     */
    @Override
    public String calcHexStringEncodedSha256Hash(String hexStringInput) {
        try {
            // The 32-byte digest comes back as 64 hex characters; any failure, including bad hex
            // input, gives null.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            return ByteStrings.bytesToHex(messageDigest.digest(ByteStrings.hexToBytes(hexStringInput)));
        } catch (Throwable ex) {
            Logger.logError(logTag, "failed to sign data", ex);
        }
        return null;
    }


    /**
     * SHA-512 hash calculation (of hex string encoded data)
     *
     * @param hexStringInput hex string bring hashed
     *
     * @return calculated hash as a hex string
     */
    @Override
    public String calcHexStringEncodedSha512Hash(String hexStringInput) {
        try {
            // The 64-byte digest comes back as 128 hex characters; any failure gives null.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA512");
            return ByteStrings.bytesToHex(messageDigest.digest(ByteStrings.hexToBytes(hexStringInput)));
        } catch (Throwable ex) {
            Logger.logError(logTag, "failed to sign data", ex);
        }
        return null;
    }


    @Override
    public Promise<Calendar, AuthenticationError> createDelayedPromise(Integer millisecs) {

        // Resolves with the time at which the delayed task fires, not the time of the call; it is
        // never rejected.
        final Promise<Calendar, AuthenticationError> promise = new Promise<>();

        // The handler is created on first use and bound to the main looper, so every delayed
        // resolution runs on the main thread no matter which thread called.
        if (null == mainHandler)
            mainHandler = new Handler(rootComponent.context().getMainLooper());

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                promise.resolve(Calendar.getInstance());
            }
        }, millisecs);

        return promise;
    }


    /**
     * The legacy tag is tried only when deleting under the original tag threw; the outcome of the
     * second attempt is not reported to the caller.
     */
    @Override
    public void deleteKeyPair(String tag) {

        // first, and always, try to delete the key using the original tag
        if (!deleteEncryptorKey(tag)) {
            // if couldn't, try transform to compatibility format
            String compatTag = toCompatibilityTag(tag);
            if (compatTag != null) {
                Logger.logDebug(logTag, String.format("trying backward compatibility fallback for key '%s', as '%s'", tag, compatTag));
                deleteEncryptorKey(compatTag);
            }
        }
    }


    @Override
    public void deleteSessionStorageKey(String key) {
        // A key that is not present is simply ignored.
        sessionStorage.remove(key);
    }


    @Override
    public void deleteStorageKey(String key) {
        rootComponent.globalStorageService().remove(key);
    }


    /**
     * The four Dyadic methods share one pattern: the operation handle is built synchronously and
     * the promise is already settled when returned. An AuthenticationError thrown by the handle's
     * constructor is passed on unchanged, and any other Throwable is logged and turned into an
     * Internal error.
     */
    @Override
    public Promise<DyadicOperationHandle, AuthenticationError> dyadicDelete(String serializedToken) {
        Logger.logDebug(logTag, "Initiating Dyadic Delete");
        Promise<DyadicOperationHandle, AuthenticationError> promise = new Promise<>();

        try {
            promise.resolve(new DeleteOperationHandle(serializedToken, context));
        } catch (AuthenticationError error) {
            promise.reject(error);
        } catch (Throwable t) {
            Logger.logError(logTag, "Dyadic delete creation failed", t);
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic delete creation failed"));
        }

        return promise;
    }


    @Override
    public Promise<DyadicOperationHandle, AuthenticationError> dyadicEnroll(String dyadicChallenge, JSONObject otpFallbackRequest) {
        Logger.logDebug(logTag, "Initiating Dyadic Enroll");
        Promise<DyadicOperationHandle, AuthenticationError> promise = new Promise<>();

        try {
            promise.resolve(new EnrollOperationHandle(context, dyadicChallenge, otpFallbackRequest));
        } catch (AuthenticationError error) {
            promise.reject(error);
        } catch (Throwable t) {
            Logger.logError(logTag, "Dyadic enroll creation failed", t);
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic enroll creation failed"));
        }

        return promise;
    }


    @Override
    public Promise<DyadicOperationHandle, AuthenticationError> dyadicRefreshToken(String dyadicChallenge) {
        Logger.logDebug(logTag, "Initiating Dyadic Refresh");
        Promise<DyadicOperationHandle, AuthenticationError> promise = new Promise<>();

        try {
            promise.resolve(new RefreshOperationHandle(context, dyadicChallenge));
        } catch (AuthenticationError error) {
            promise.reject(error);
        } catch (Throwable t) {
            Logger.logError(logTag, "Dyadic refresh creation failed", t);
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic refresh creation failed"));
        }

        return promise;
    }


    @Override
    public Promise<DyadicOperationHandle, AuthenticationError> dyadicSign(String serializedToken, String contentHexEncoded) {
        Logger.logDebug(logTag, "Initiating Dyadic Sign");
        Promise<DyadicOperationHandle, AuthenticationError> promise = new Promise<>();
        try {
            // The content is hex-decoded before the handle is built, so malformed hex ends up as
            // the Internal rejection below.
            promise.resolve(new SignOperationHandle(serializedToken, context, ByteStrings.hexToBytes(contentHexEncoded)));
        } catch (AuthenticationError error) {
            promise.reject(error);
        } catch (Throwable t) {
            Logger.logError(logTag, "Dyadic sign creation failed", t);
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic sign creation failed"));
        }

        return promise;
    }


    /**
     * Runs in two stages: Fido2Support first builds a PendingIntent from the operation type and
     * options, then the callback launches Fido2CommActivity with that intent. The returned promise
     * is settled by the activity through the token from FidoBaseActivity.register, or rejected
     * directly if the intent cannot be built.
     */
    @Override
    public Promise<JSONObject, AuthenticationError> fido2CredentialsOp(final UIHandler uiHandler,
                                                                       final Map<String, Object> params,
                                                                       final PolicyAction action,
                                                                       final Fido2CredentialsOpType opType,
                                                                       JSONObject options) {
        final Promise<JSONObject, AuthenticationError> promise = new Promise<>();

        Fido2Support.createCredentialsIntent(context, opType, options)
                .addCallback(new PromiseCallback<PendingIntent, AuthenticationError>() {
                    @Override
                    public void onComplete(final PendingIntent intent) {
                        Logger.logDebug(logTag, "FIDO2 Intent created successfully, launching.");

                        Intent fidoIntent = new Intent(context, Fido2CommActivity.class);
                        // Registering the promise gives the activity a way to settle this same
                        // promise once the FIDO2 exchange ends.
                        fidoIntent.putExtra("completionPromise", FidoBaseActivity.register(promise));
                        fidoIntent.putExtra("CREDS_CREATION_OPTIONS_EXTRA", opType);
                        fidoIntent.putExtra("CREDS_REQUEST_OPTIONS_EXTRA", intent);

                        // The launch goes through the SDK's UI handler, together with the policy
                        // action and params passed in, rather than through the context.
                        uiHandler.startActivity(fidoIntent, StartActivityReason.FidoAuthentication, action, params);
                    }

                    @Override
                    public void onReject(AuthenticationError failureReason) {
                        Logger.logError(logTag, "Failed to create FIDO2 pending intent");
                        promise.reject(failureReason);
                    }
                });

        return promise;
    }


    /**
     * Chooses one of three bundles from the contents: a completion status when "__completion" is
     * present, a discovery request when "discovery" is present, and otherwise a full UAF operation
     * message. All three are sent to FidoCommActivity with the registered promise, which the
     * activity settles later.
     */
    @Override
    public Promise<JSONObject, AuthenticationError> fidoClientXact(UIHandler uiHandler,
                                                                   Map<String, Object> params,
                                                                   PolicyAction action,
                                                                   JSONObject contents)
    {
        final Promise<JSONObject, AuthenticationError> promise = new Promise<>();
        try {
            Intent fidoIntent = new Intent(context, FidoCommActivity.class);
            String intentType;

            if (contents.has("__completion")) {
                JSONObject completionData = contents.getJSONObject("__completion");
                int completionStatus = completionData.getInt("responseCode");
                JSONObject message = completionData.getJSONObject("message");

                intentType = "UAF_OPERATION_COMPLETION_STATUS";

                Bundle b = new Bundle();
                b.putString("UAFIntentType", intentType);
                // The message is pretty-printed with an indent of 3 and prefixed with three
                // newlines; the UAF operation branch below uses the same format.
                b.putString("message", "\n\n\n" + message.toString(3));
                b.putInt("responseCode", completionStatus);

                fidoIntent.putExtra("fidoBundle", b);
            } else if (contents.has("discovery")) {

                Bundle b = new Bundle();
                b.putString("UAFIntentType", "DISCOVER");

                fidoIntent.putExtra("fidoBundle", b);
            } else {

                // Add the appId field (which should be the local facet ID)
                contents.getJSONObject("header").put("appID", getFacetId());
                // Set the minor protocol version to 0
                contents.getJSONObject("header").getJSONObject("upv").put("minor", 0);

                JSONObject uafOp = new JSONObject();
                JSONArray uafMessage = new JSONArray();
                // The UAF request is placed as the single element of an array, and that array's
                // string form becomes the uafProtocolMessage value.
                uafMessage.put(0, contents);
                uafOp.put("uafProtocolMessage", uafMessage.toString(3));

                Bundle b = new Bundle();
                b.putString("UAFIntentType", "UAF_OPERATION");
                b.putString("message", "\n\n\n" + uafOp.toString(3));
                // The channel bindings are a fixed JSON string whose four fields are all null.
                b.putString("channelBindings", "{\"serverEndPoint\":null,\"tlsServerCertificate\":null,\"tlsUnique\":null,\"cid_pubkey\":null}");
                fidoIntent.putExtra("fidoBundle", b);
            }

            // Registration happens after the branch, so all three request kinds share the same
            // completion path.
            fidoIntent.putExtra("completionPromise", FidoBaseActivity.register(promise));
            uiHandler.startActivity(fidoIntent, StartActivityReason.FidoAuthentication, action, params);
        }
        catch (Exception e) {
            // A missing "header", "upv", "__completion" field or similar throws JSONException here
            // and rejects the promise with its message as an Internal error.
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, e.getMessage()));
        }
        return promise;
    }


    /**
     * Builds an EC key pair deterministically from hex seed data, exports it and closes it; only
     * FidoECCSigningKey is accepted, and any other class is rejected as Internal.
     */
    @Override
    public Promise<String, AuthenticationError> generateHexSeededKeyPairExternalRepresentation(KeyClass keyClass, String providedVolatileKeyData, String userRigVersion, String expectedPublicKeyHash) {

        final Promise<String, AuthenticationError> promise = new Promise<>();
        try {
            switch (keyClass) {
                case FidoECCSigningKey:

                    byte[] volatileKeyData = ByteStrings.hexToBytes(providedVolatileKeyData);

                    EcKeyPair keyPair = new EcKeyPair(volatileKeyData, rootComponent.encryptor(), false);

                    // perform a public key hash match check
                    if (expectedPublicKeyHash != null && userRigVersion.compareTo("s2") < 0) {
                        // calculate the HEX dump hash of the generated seeded key pair
                        String actualPublicKeyHash = calcHexStringEncodedSha256Hash(ByteStrings.bytesToHex(
                                Base64.decode(keyPair.publicKeyToJson().getString("key"), Base64.NO_WRAP)));

                        // if compatibility check fails
                        if (!actualPublicKeyHash.equals(expectedPublicKeyHash)) {
                            // try again using the native random BigInteger generation method
                            Logger.logDebug(logTag, "falling back to Android 12 native random BigInteger on raw seeded EC key pair generation");
                            // The rebuilt pair, made with the flag set to true, is used without
                            // checking its hash again.
                            keyPair = new EcKeyPair(volatileKeyData, rootComponent.encryptor(), true);
                        }
                    }

                    // The export is taken before closeKeyPair, and the closed pair is not used
                    // afterwards.
                    promise.resolve(keyPair.exportKeyPair());
                    keyPair.closeKeyPair();
                    break;
                default:
                    throw new Exception("Key class does not support external representation generation: " + keyClass);
            }
        } catch (Exception ex) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Error generating key external representation: " + ex));
        }
        return promise;
    }


    /**
     * Probes for an existing key under the tag, then asks the chosen provider to generate a key;
     * the promise settles in the provider's callback, which may happen after this method returns.
     * Mode None uses the encryptor; any other mode uses the biometric signature provider.
     */
    @Override
    public Promise<KeyPair, AuthenticationError> generateKeyPair(final String tag, final KeyClass keyClass, final KeyBiometricProtectionMode keyBiometricProtectionMode, Boolean allowRegenerate) {

        final Promise<KeyPair, AuthenticationError> promise = new Promise<>();

        final boolean useBiometrics = keyBiometricProtectionMode != KeyBiometricProtectionMode.None;
        Encryptor encryptor = rootComponent.encryptor();

        final CryptoProvider cryptoProvider =  useBiometrics ? rootComponent.biometricSignatureProvider() : encryptor;

        try {
            // The probe always goes through the encryptor, whatever the mode; a found key is also
            // kept in the public publicKey field.
            publicKey = encryptor.getPublicKey(tag);
            Logger.logWarning(logTag, "key for already exists for tag: " + tag);
            // A null allowRegenerate throws on unboxing, and the empty catch below swallows it, so
            // generation goes ahead as if regeneration were allowed.
            if (!allowRegenerate) {
                Logger.logError(logTag, "key regenerate is not allowed");
                promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "key for already exists for tag: " + tag));
                return promise;
            }
            Logger.logDebug(logTag, "key regenerate is allowed");

        } catch (Exception e) {}

        // The final flag is true only for StdEncryptionKey and HardwareProtectedSignAndEncryptKey;
        // useBiometrics is passed alongside it.
        cryptoProvider.generateKey(tag, new Encryptor.KeyGenerationCallback() {
            @Override
            public void onKeyGenerated(final Encryptor.KeyData keyData) {
                Logger.logDebug(logTag, "key pair generated for tag: " + tag);
                promise.resolve(new BiometricKeyPair(tag, keyClass, keyBiometricProtectionMode, cryptoProvider, keyData, rootComponent.encryptor()));
            }

            @Override
            public void onError(com.ts.common.api.core.Error failureReason) {
                Logger.logError(logTag, "failed to generate key pair for tag: " + tag, failureReason);
                // The provider's error is converted by BiometricKeyPair, so callers always see an
                // AuthenticationError.
                promise.reject(BiometricKeyPair.toAuthenticationError(failureReason));
            }
        }, useBiometrics, keyClass == KeyClass.StdEncryptionKey || keyClass == KeyClass.HardwareProtectedSignAndEncryptKey);

        return promise;
    }


    /**
     * Builds a new FidoECCSigningKey pair without seed data, exports it and closes it; other key
     * classes are rejected as Internal.
     */
    @Override
    public Promise<String, AuthenticationError> generateKeyPairExternalRepresentation(KeyClass keyClass) {
        final Promise<String, AuthenticationError> promise = new Promise<>();
        try {
            switch (keyClass) {
                case FidoECCSigningKey:
                    EcKeyPair keyPair = new EcKeyPair(null, false, rootComponent.encryptor());
                    promise.resolve(keyPair.exportKeyPair());
                    keyPair.closeKeyPair();
                    break;
                default:
                    throw new Exception("Key class does not support external representation generation: " + keyClass);
            }
        } catch (Exception ex) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Error generating key external representation: " + ex));
        }
        return promise;
    }


    /**
     * The salt is hex-decoded, and the password is hex-decoded and then read as a String with the
     * platform default charset. keysize is in bytes and is multiplied by 8 for the derivation, so
     * 32 gives a 256-bit key and 64 hex characters. There is no try block, so exceptions propagate
     * to the caller instead of rejecting the promise.
     */
    @Override
    public Promise<String, Void> generatePbkdf2HmacSha1HexString(String saltHexString, String passwordHexString, Integer keysize, Integer iterations) {

        final Promise<String, Void> promise = new Promise<>();

        byte[] salt = ByteStrings.hexToBytes(saltHexString);
        char[] password = (new String(ByteStrings.hexToBytes(passwordHexString))).toCharArray();

        promise.resolve(ByteStrings.bytesToHex(rootComponent.encryptor().deriveKey(password, salt, iterations, keysize * 8).getEncoded()));

        return promise;
    }


    /**
     * The argument counts hex characters, not bytes: 32 gives 16 random bytes and 32 characters.
     * Integer division rounds down, so 7 gives 3 bytes and 6 characters.
     */
    @Override
    public String generateRandomHexString(Integer bytes) {

        // secure random lazy initialize
        if (secureRandom == null) {
            secureRandom = new SecureRandom();
        }

        byte[] randomBytes = new byte[bytes / 2];
        secureRandom.nextBytes(randomBytes);

        return ByteStrings.bytesToHex(randomBytes);
    }


    @Override
    public Calendar getCurrentTime() {
        return Calendar.getInstance();
    }


    /**
     * Returns a wrapped key under the given tag, falls back to the legacy tag, and finally drops a
     * key that can no longer be used.
     */
    @Override
    public KeyPair getKeyPair(String tag, KeyClass keyClass, KeyBiometricProtectionMode keyBiometricProtectionMode) {

        // obtain key reference
        KeyPair keyPair = loadKeyPair(tag, keyClass, keyBiometricProtectionMode);

        if (keyPair == null) {
            // if key was not found, check if we can find it using a compatible tag
            String compatTag = toCompatibilityTag(tag);
            if (compatTag != null) {
                // try to get the key using backward compatibility tag convention
                Logger.logDebug(logTag, String.format("trying backward compatibility fallback for key '%s', as '%s'", tag, compatTag));
                keyPair = loadKeyPair(compatTag, keyClass, keyBiometricProtectionMode);
            }
        }

        // if key was found but it may no longer be used
        if (keyPair != null &&
            // and it is a signing/encrpyt key
            (KeyClass.StdSigningKey == keyClass ||
             KeyClass.HardwareProtectedSignAndEncryptKey == keyClass) &&
            // and is unusable
            isKeyUnusable(keyPair.getTag(), keyBiometricProtectionMode))
        {
            // make it null (to be re-generated as usual) before returning the keypair
            keyPair = null;
        }

        return keyPair;
    }


    @Override
    public String getPreferredLocale() {
        // Reports the language of the resources getString last switched to; after getString has
        // reset that field to null, it falls back to the context's current configuration.
        Configuration config = resources != null ? resources.getConfiguration() : context.getResources().getConfiguration();
        return config.locale.getLanguage();
    }


    /**
     * Resolves a string resource by name, following the requested locale when one is given. An
     * empty or null source gives "", and a name that is not a string resource is returned
     * unchanged. The resources and currentLocale fields are cached between calls and updated as
     * locales switch.
     */
    @Override
    public String getString(String sourceString, final String requestedLocale) {

        if (sourceString == null || sourceString.isEmpty())
            return "";

        // For example, "welcome_title" resolves only if the app has a string resource with that
        // name; otherwise the lookup yields 0 and the text itself is returned.
        int strId = context.getResources().getIdentifier(sourceString, "string", context.getPackageName());
        // if source string is not an identifier, just take it as it is
        if (strId == 0)
            return sourceString;

        // With no locale, the cached resources become the context's default ones, while
        // currentLocale keeps its value.
        if (requestedLocale == null || requestedLocale.isEmpty())
            return (resources = context.getResources()).getString(strId);

        // A request for the last locale switched to answers from cached resources, rebuilding them
        // when the cache is null or was replaced by the default-locale path.
        String requestedLocaleLowercase = requestedLocale.toLowerCase();
        // Matches the last locale switched to, or the initial language, and answers from
        // resources configured for that locale.
        if (requestedLocaleLowercase.equals(currentLocale)) {
            if (resources == null || !currentLocale.equals(resources.getConfiguration().locale.getLanguage())) {
                Configuration conf = new Configuration(context.getResources().getConfiguration());
                conf.setLocale(new Locale(currentLocale));
                resources = context.createConfigurationContext(conf).getResources();
            }
            return resources.getString(strId);
        }

        // A new locale is used only if the system asset locale list contains it exactly. For
        // example, with currentLocale "en", a request for "FR" becomes "fr"; if "fr" is listed,
        // the resources switch and currentLocale becomes "fr", so the next "fr" request takes the
        // cached path above.
        if (isLocaleAvailable(requestedLocaleLowercase)) {
            Configuration conf = new Configuration(context.getResources().getConfiguration());
            conf.setLocale(new Locale(requestedLocaleLowercase));
            resources = context.createConfigurationContext(conf).getResources();
            currentLocale = requestedLocaleLowercase;
            return resources.getString(strId);
        }

        // For a locale that is not available, the cache is cleared and the resource name itself is
        // returned, not the text from any locale.
        resources = null;
        return sourceString;
    }


    /**
     * Reads the raw resource named "ts_styles" line by line and joins the lines with no separator,
     * so line breaks are dropped. A missing resource gives "", and a failure partway through
     * returns the lines read so far.
     */
    @Override
    public String getUIStyles() {

        StringBuilder sb = new StringBuilder();

        try {
            Resources resources = context.getResources();
            int id = context.getResources().getIdentifier("ts_styles", "raw", context.getPackageName());
            if (id != 0) {
                InputStream styleStream = resources.openRawResource(id);
                InputStreamReader inputStreamReader = new InputStreamReader(styleStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String text;
                try {
                    while ((text = bufferedReader.readLine()) != null) {
                        sb.append(text);
                    }
                } finally {
                    // The reader is closed even when a read throws; the outer catch then logs the
                    // failure.
                    bufferedReader.close();
                }
            } else {
                Logger.logError(logTag, "ts_styles file not found");
            }
        } catch (Exception ex) {
            Logger.logError(logTag, "Failed getUIStyles: " + ex.getMessage());
        }

        return sb.toString();
    }


    /**
     * Only FidoECCSigningKey is supported; any other class, or a failure while building the pair,
     * is logged and gives null.
     */
    @Override
    public KeyPair importVolatileKeyPair(KeyClass keyClass, String volatileKeyData) {
        try {
            switch (keyClass) {
                case FidoECCSigningKey:
                    return new EcKeyPair(volatileKeyData, rootComponent.encryptor());
                default:
                    throw new Exception("Key class does not support external representation import: " + keyClass);
            }
        } catch (Exception ex) {
            Logger.logError(logTag, "Error generating key external representation", ex);
        }
        return null;
    }


    @Override
    public KeyPair importVolatileKeyPairFromPublicKeyHex(KeyClass keyClass, String volatileKeyData) {
        try {
            switch (keyClass) {
                case FidoECCSigningKey:
                    // Uses the EcKeyPair constructor taking a boolean flag set to true; other
                    // classes and failures give null, as in importVolatileKeyPair.
                    return new EcKeyPair(volatileKeyData, true, rootComponent.encryptor());
                default:
                    throw new Exception("Key class does not support external representation import: " + keyClass);
            }
        } catch (Exception ex) {
            Logger.logError(logTag, "Error generating key external representation", ex);
        }
        return null;
    }


    @Override
    public SymmetricKey importVolatileSymmetricKey(String aesHexStringKeyData, KeyClass keyClass) {
        // There is no error handling, so malformed hex or a rejected key propagates to the caller.
        return new AesSymmetricKey(keyClass, rootComponent.encryptor(), ByteStrings.hexToBytes(aesHexStringKeyData));
    }


    /**
     * Turns collector enum values into collector names, sets them on the collection API and then
     * runs XmaVerifier's pending checks. The collectors are set before verification, so they stay
     * set even when verification fails and the promise is rejected.
     */
    @Override
    public Promise<Boolean, AuthenticationError> initialize(List<CollectorType> collectorsWhitelistList) {
        Promise<Boolean, AuthenticationError> promise = new Promise<>();

        // translate the enum values to collector names
        List<String> collectorsWhitelist = new ArrayList<>(collectorsWhitelistList.size());
        for (CollectorType type : collectorsWhitelistList) {
            switch (type) {
                case Accounts:
                    collectorsWhitelist.add("accounts");
                    break;
                case AppPermissions:
                    collectorsWhitelist.add("app_permissions");
                    break;
                case Bluetooth:
                    collectorsWhitelist.add("bt_accessories");
                    break;
                case Contacts:
                    collectorsWhitelist.add("contacts");
                    break;
                case DeviceDetails:
                    collectorsWhitelist.add("device_details");
                    break;
                case ExternalSDKDetails:
                    collectorsWhitelist.add("external_sdk_details");
                    break;
                case HWAuthenticators:
                    collectorsWhitelist.add("hw_authenticators");
                    break;
                case Location:
                    collectorsWhitelist.add("location");
                    break;
                case LocationCountry:
                    collectorsWhitelist.add("country");
                    break;
                case Owner:
                    collectorsWhitelist.add("owner_details");
                    break;
                case Software:
                    collectorsWhitelist.add("installed_packages");
                    break;
                default:
                    // A type without a mapping is logged and left out; the other types are still
                    // applied.
                    Logger.logWarning(logTag, "Unhandled collector type: " + type.name());
            }
        }
        // Passes an array of exactly the mapped names; an empty input list gives an empty array.
        CollectionApi.setCollectors(collectorsWhitelist.toArray(new String[0]));

        try {
            XmaVerifier.verifyPending();
            promise.resolve(true);
        } catch (Throwable error) {
            // Any Throwable from verification, not only Exception, rejects the promise as an
            // Internal error.
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, String.format("failed to verify XMA signatures: %s", error.getMessage())));
        }
        return promise;
    }


    /**
     * Only AuthenticationError from the loader becomes a rejection; other exceptions propagate to
     * the caller.
     */
    @Override
    public Promise<TarsusPlugin, AuthenticationError> loadPlugin(String pluginName) {

        Promise<TarsusPlugin, AuthenticationError> promise = new Promise<>();
        try {
            promise.resolve(pluginLoader.load(pluginName));
        } catch (AuthenticationError error) {
            promise.reject(error);
        }

        return promise;
    }


    @Override
    public void log(LogLevel level, String tag, String message) {

        // Critical and Error both go to the error channel; a level without a case, such as Off, is
        // not logged.
        switch (level) {

            case Critical:
            case Error:
                Logger.logError(tag, message);
                break;

            case Warning:
                Logger.logWarning(tag, message);
                break;

            case Info:
                Logger.logInfo(tag, message);
                break;

            case Debug:
                Logger.logDebug(tag, message);
                break;
        }
    }


    /**
     * The promise resolves once the collection API calls back with data, wrapped for the SDK; its
     * error type is Void, so it has no rejection path.
     */
    @Override
    public Promise<CollectionResult, Void> promiseCollectionResult(List<CollectorType> collectors) {
        final Promise<CollectionResult, Void> promise = new Promise<>();
        rootComponent.collectionAPI().collect(new CollectionApi.CollectionCallback() {
            @Override
            public void onCollected(CollectionData collected) {
                promise.resolve(new CollectionResultWrapper(collected));
            }
        }, null);
        return promise;
    }


    /**
     * Only the FIDO2 user-verifying platform authenticator query is answered asynchronously; a
     * failed check resolves "false" instead of rejecting, so the promise never fails.
     */
    @Override
    public Promise<String, Void> queryAsyncHostInfo(final AsyncHostInformationKey infoKey) {
        final Promise<String, Void> promise = new Promise<>();
        switch(infoKey) {
            case Fido2UserVerifyingPlatformAuthenticatorAvailable:
                Fido2Support.isUserVerifyingPlatformAvailable(context)
                    .addCallback(new PromiseCallback<Boolean, AuthenticationError>() {
                        @Override
                        public void onComplete(Boolean result) {
                            promise.resolve(result ? "true" : "false");
                        }

                        @Override
                        public void onReject(AuthenticationError failureReason) {
                            Logger.logError(logTag, String.format("queryAsyncHostInfo: failed for key %s (%s)", infoKey.name(), failureReason.getMessage()));
                            promise.resolve("false");
                        }
                    });
                break;
            default:
                Logger.logWarning(logTag, "queryAsyncHostInfo: Unhandled infoKey: " + infoKey.name());
                promise.resolve("false");
                break;
        }
        return promise;
    }


    @Override
    public String queryHostInfo(HostInformationKey key) {
        // Every answer is a string; capability flags use "true" or "false", and unhandled keys are
        // logged and answered with "false".
        switch (key) {
            case AudioAcquitisionSupported:
                return rootComponent.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
                        ? "true"
                        : "false";

            case DyadicPresent:
                try {
                    // Touching the class literal loads DYMobile, so the library's absence at
                    // runtime shows up as NoClassDefFoundError and gives "false".
                    dyadicClass = DYMobile.class;
                    return "true";
                }
                catch (NoClassDefFoundError ex) {
                    return "false";
                }

            case Fido2ClientPresent:
                return Fido2Support.isFido2Available()
                        ? "true"
                        : "false";

            case FidoClientPresent:
                return FidoCommActivity.isFidoAvailable(context)
                        ? "true"
                        : "false";

            case DeviceBiometricsFPContinuation:
                String hasFp = "false";
                // Reports "true" only when the biometric provider reports support and the device
                // declares the fingerprint feature.
                if (isBiometricSupported(rootComponent.biometricSignatureProvider())) {
                    if (getBiometricFeatures(rootComponent.getPackageManager()).contains("fingerprint"))
                        hasFp = "true";
                }
                return hasFp;

            case DeviceBiometricsUsesSign:
                return "true";

            // Worked cases: a single "fingerprint" or "face" feature is returned by name; a single
            // "iris" gives "multi"; two or three features give "multi"; no features, or no
            // provider support, give "false".
            case DeviceBiometricsSupported:
                String result = "false";
                if (isBiometricSupported(rootComponent.biometricSignatureProvider())) {

                    List<String> bioFeatures = getBiometricFeatures(rootComponent.getPackageManager());

                    if (1 == bioFeatures.size()) {
                        String feature = bioFeatures.get(0);
                        if (feature.equals("face") || feature.equals("fingerprint")) {
                            result = feature;
                        }
                    }

                    if (result.equals("false") && !bioFeatures.isEmpty()) {
                        result = "multi";
                    }
                }

                return result;

            case ImageAcquitisionSupported:
                return rootComponent.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                        ? "true"
                        : "false";

            case FingerprintSupported:
                // isFingerprintAvailable returns false, so this key always answers "false".
                return isFingerprintAvailable(rootComponent.biometricSignatureProvider())
                        ? "true"
                        : "false";

            case HostProvidedFeatures:
                // Joins a one-element array, so the result is just that feature code's decimal
                // string with no comma.
                return TextUtils.join(
                        ",",
                        new Integer[] { Consts.FeatureCodeAutoRequestForSignContent }
                        );

            case FaceIdKeyBioProtectionSupported:
            case StdSigningKeyIsHardwareProtectedSignAndEncryptKey:
                return "false";

            case PersistentKeysSupported:
                return "true";

            case Platform:
                return "android";

            case Version:
                return String.format(Locale.US, "%s (%d)", "6.2.1", 10118);

            default:
                Logger.logWarning(logTag, "queryHostInfo: Unhandled infoKey: " + key.name());
                return "false";
        }
    }


    /**
     * Returns the stored object itself, so changes made to it by the caller show up in later
     * reads; a missing key gives null.
     */
    @Override
    public JSONObject readSessionStorageKey(String key) {
        return sessionStorage.get(key);
    }


    /**
     * A missing key gives an empty JSONObject rather than null; null comes back only when the
     * stored text is not valid JSON.
     */
    @Override
    public JSONObject readStorageKey(String key) {
        try {
            String s = rootComponent.globalStorageService().get(key);
            if (s == null)
                s = "{}";

            return new JSONObject(s);
        } catch (JSONException ex) {
            Logger.logError(logTag, "Failed to get data for key: " + key, ex);
        }

        return null;
    }


    /**
     * A toast implementation that informs the user of running debug session (if requested).
     *
     * @param enabled A boolean indicating whether to set visible or hidden the debug indicator.
     */
    @Override
    public void setDebugIndicatorVisible(Boolean enabled) {
        // A null Boolean fails on unboxing; either value shows a long toast using the host
        // context.
        if (enabled)
            Toast.makeText(context, "Journey is being debugged", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(context, "Journey execution resumed", Toast.LENGTH_LONG).show();
    }


    /**
     * Replaces the Logger sink so every log line is forwarded to the SDK's logger. Priorities 1 to
     * 4 map back to Error, Warning, Info and Debug, matching setLogLevel; any other priority is
     * forwarded with level Off.
     */
    @Override
    public void setExternalLogger(final TransmitSDKLogger logger) {

        Logger.setSink(new LogSink() {
            @Override
            public void onLog(int priority, String tag, String message, Throwable throwable) {
                LogLevel logLevel = LogLevel.Off;
                switch (priority) {
                    case 1:
                        logLevel = LogLevel.Error;
                        break;

                    case 2:
                        logLevel = LogLevel.Warning;
                        break;

                    case 3:
                        logLevel = LogLevel.Info;
                        break;

                    case 4:
                        logLevel = LogLevel.Debug;
                }
                // A throwable is appended as its toString in parentheses directly after the
                // message, with no space between them.
                logger.log(logLevel, tag, message + (throwable != null ? "(" + throwable.toString() + ")" : ""));
            }
        });
    }


    @Override
    public void setLogLevel(LogLevel logLevel) {

        // Numeric levels run from 0 for Off to 4 for Debug; Critical shares level 1 with Error.
        switch (logLevel) {

            case Critical:
            case Error:
                Logger.setLevel(1);
                break;

            case Warning:
                Logger.setLevel(2);
                break;

            case Info:
                Logger.setLevel(3);
                break;

            case Debug:
                Logger.setLevel(4);
                break;

            case Off:
            default:
                Logger.setLevel(0);
                break;
        }
    }


    @Override
    public void writeSessionStorageKey(String key, JSONObject data) {
        // The object is stored by reference, so the caller's later changes to it are visible
        // through readSessionStorageKey.
        sessionStorage.put(key, data);
    }


    @Override
    public void writeStorageKey(String key, JSONObject data) {
        // The object is saved as its JSON string, so readStorageKey returns a newly parsed copy
        // rather than the same object.
        rootComponent.globalStorageService().put(key, data.toString());
    }

}
