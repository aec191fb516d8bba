package com.ts.mobile.sdkhost;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.CollectorType;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.tarsusplugin.TarsusPlugin;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * What the engine asks of the app's host: keys, storage, device data, FIDO and Dyadic operations,
 * plugins, hashing, time, locale and logging.
 */
public interface TarsusHost {
    Promise<Boolean, AuthenticationError> initialize(List<CollectorType> collectorsWhitelist);

    String queryHostInfo(HostInformationKey key);

    Promise<String, Void> queryAsyncHostInfo(AsyncHostInformationKey infoKey);

    Promise<CollectionResult, Void> promiseCollectionResult(List<CollectorType> collectors);

    Promise<KeyPair, AuthenticationError> generateKeyPair(String tag, KeyClass keyClass, KeyBiometricProtectionMode keyBiometricProtectionMode, Boolean allowRegenerate);

    KeyPair getKeyPair(String tag, KeyClass keyClass, KeyBiometricProtectionMode keyBiometricProtectionMode);

    void deleteKeyPair(String tag);

    Promise<String, AuthenticationError> generateKeyPairExternalRepresentation(KeyClass keyClass);

    Promise<String, AuthenticationError> generateHexSeededKeyPairExternalRepresentation(KeyClass keyClass, String providedVolatileKeyData, String userRigVersion, String expectedPublicKeyHash);

    KeyPair importVolatileKeyPair(KeyClass keyClass, String volatileKeyData);

    KeyPair importVolatileKeyPairFromPublicKeyHex(KeyClass keyClass, String volatileKeyData);

    SymmetricKey importVolatileSymmetricKey(String aesHexStringKeyData, KeyClass keyClass);

    JSONObject readStorageKey(String key);

    void writeStorageKey(String key, JSONObject data);

    void deleteStorageKey(String key);

    JSONObject readSessionStorageKey(String key);

    void writeSessionStorageKey(String key, JSONObject data);

    void deleteSessionStorageKey(String key);

    Promise<JSONObject, AuthenticationError> fidoClientXact(UIHandler uiHandler, Map<String, Object> params, PolicyAction action, JSONObject contents);

    Promise<JSONObject, AuthenticationError> fido2CredentialsOp(UIHandler uiHandler, Map<String, Object> params, PolicyAction action, Fido2CredentialsOpType opType, JSONObject options);

    Promise<DyadicOperationHandle, AuthenticationError> dyadicEnroll(String dyadicChallenge, JSONObject otpFallbackRequest);

    Promise<DyadicOperationHandle, AuthenticationError> dyadicSign(String serializedToken, String contentHexEncoded);

    Promise<DyadicOperationHandle, AuthenticationError> dyadicRefreshToken(String dyadicChallenge);

    Promise<DyadicOperationHandle, AuthenticationError> dyadicDelete(String serializedToken);

    Promise<TarsusPlugin, AuthenticationError> loadPlugin(String pluginName);

    String calcHexStringEncodedSha256Hash(String hexStringInput);

    String calcHexStringEncodedSha512Hash(String hexStringInput);

    String calcHexStringEncodedHmacSha1HashWithHexEncodedKey(String keyHexString, String hexStringInput);

    Promise<String, Void> generatePbkdf2HmacSha1HexString(String saltHexString, String passwordHexString, Integer keysize, Integer iterations);

    String generateRandomHexString(Integer bytes);

    Calendar getCurrentTime();

    Promise<Calendar, AuthenticationError> createDelayedPromise(Integer millisecs);

    String getPreferredLocale();

    String getString(String sourceString, String requestedLocale);

    String getUIStyles();

    void setDebugIndicatorVisible(Boolean enabled);

    void log(LogLevel level, String tag, String message);

    void setLogLevel(LogLevel logLevel);

    void setExternalLogger(TransmitSDKLogger logger);
}
