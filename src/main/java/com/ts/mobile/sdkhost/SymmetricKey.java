package com.ts.mobile.sdkhost;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;

/**
 * A symmetric key the host holds for the engine; data is hex text.
 */
public interface SymmetricKey {
    String getTag();

    KeyClass getKeyClass();

    KeyBiometricProtectionMode getBioProtected();

    Promise<String, AuthenticationError> encrypt(String input);

    Promise<String, AuthenticationError> decrypt(String input, String contentType);
}
