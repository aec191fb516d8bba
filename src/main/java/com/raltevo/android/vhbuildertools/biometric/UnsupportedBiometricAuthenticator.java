package com.raltevo.android.vhbuildertools.biometric;

import com.raltevo.android.vhbuildertools.callback.AuthenticationCallback;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;

/**
 * A class which acts as a fake biometric authenticator for devices which do not support biometrics.
 * All methods in this class throw UnsupportedOperationException and you should check supportedness
 * before calling the API.
 * i.e.
 * <blockquote><pre>
 * {@code if(authenticator.isSupported()) {
 *       // ...
 * }}</pre></blockquote>
 */
public class UnsupportedBiometricAuthenticator extends BaseBiometricAuthenticator {

    /**
     * No context is passed because no system service is queried here; every crypto method throws.
     */
    public UnsupportedBiometricAuthenticator() {
        super(null);
    }


    @Override
    public void generateKey(String alias, Encryptor.KeyGenerationCallback callback, boolean requestBioAuth, boolean forceKeyGen) {
        throw new UnsupportedOperationException("Should not get here");
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * The base sign and decrypt call this directly, so the exception reaches their caller; encrypt
     * catches it and reports an error instead.
     */
    @Override
    protected void signAsync(String alias, byte[] challenge, AuthenticationCallback callback) {
        throw new UnsupportedOperationException("Should not get here");
    }

    @Override
    public boolean hasEnrolledBiometrics() {
        return false;
    }

    @Override
    protected void decryptAsync(String alias, byte[] encrypted, AuthenticationCallback callback) {
        throw new UnsupportedOperationException("Should not get here");
    }

    @Override
    protected String encryptSync(String alias, byte[] plainText) {
        throw new UnsupportedOperationException("Should not get here");
    }
}
