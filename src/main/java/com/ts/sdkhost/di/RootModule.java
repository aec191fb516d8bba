/*
 * Supplies the root bindings. It wraps the Context given to its constructor, creates the
 * Encryptor, biometric authenticator and camera check, and exposes concrete implementations under
 * their interface types. Its methods run only through the RootModule_ factory classes, and
 * DaggerRootComponent wraps each of those in DoubleCheck, so each method runs at most once per
 * component.
 */
package com.ts.sdkhost.di;

import android.content.Context;

import com.raltevo.android.vhbuildertools.biometric.BaseBiometricAuthenticator;
import com.raltevo.android.vhbuildertools.biometric.BiometricPromptAuthenticator;
import com.raltevo.android.vhbuildertools.biometric.UnsupportedBiometricAuthenticator;
import com.raltevo.android.vhbuildertools.N5.BackCameraCheck;
import com.raltevo.android.vhbuildertools.N5.CameraFeatureCheck;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.encryptionimpl.Post23EncryptorImpl;
import com.raltevo.android.vhbuildertools.faceauth.FaceServerAuthenticatorInitializer;
import com.raltevo.android.vhbuildertools.faceserver.FaceServerAuthenticatorInitializerImpl;
import com.raltevo.android.vhbuildertools.storage.GlobalStorage;
import com.raltevo.android.vhbuildertools.init.Initializable;
import com.raltevo.android.vhbuildertools.init.InitializationManager;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.storage.EncryptedGlobalStorage;
import com.ts.common.internal.core.external_authenticators.FingerprintCryptographyProvider;

import java.util.Iterator;
import java.util.ServiceLoader;

import javax.inject.Named;
import javax.inject.Singleton;

public class RootModule {
    private static final String TAG = Logger.getTag(RootModule.class);

    private final Context mContext;

    public RootModule(Context context) {
        mContext = context;
    }

    @Singleton
    Context provideContext() {
        return mContext;
    }

    @Singleton
    BaseBiometricAuthenticator provideBiometricAuthenticator(Context context, Encryptor encryptor) {

        // isSupported() decides the path: a supported prompt authenticator is returned at once,
        // and no ServiceLoader lookup happens.
        BiometricPromptAuthenticator biometricAuthenticator = new BiometricPromptAuthenticator(context, true, encryptor);

        if (biometricAuthenticator.isSupported()) {
            return biometricAuthenticator;
        }

        Logger.logInfo(TAG, "Android < 6 detected, creating Samsung fingerprint authenticator");
        // Fall back to the first fingerprint provider registered through ServiceLoader, if any
        Iterator<FingerprintCryptographyProvider> fingerprintCryptographyProviderLocator = ServiceLoader.load(FingerprintCryptographyProvider.class).iterator();
        if (fingerprintCryptographyProviderLocator.hasNext()) {
            // The loaded provider must implement both FingerprintCryptographyProvider and
            // BaseBiometricAuthenticator, or this cast throws ClassCastException; only the first
            // registered provider is used.
            BaseBiometricAuthenticator fingerprintProvider = (BaseBiometricAuthenticator) fingerprintCryptographyProviderLocator.next();
            ((FingerprintCryptographyProvider) fingerprintProvider).setContext(context, encryptor);
            return fingerprintProvider;
        }
        Logger.logError(TAG, "Failed to create Samsung fingerprint authenticator");
        // Never returns null, so the factory's null check passes even when no authenticator is
        // available.
        return new UnsupportedBiometricAuthenticator();
    }

    @Singleton
    GlobalStorage provideGlobalStorageService(EncryptedGlobalStorage globalStorageService) {
        return globalStorageService;
    }

    @Singleton
    Encryptor provideEncryptor(Context context) {
        Logger.logInfo(TAG, "Creating instance of Post23EncryptorImpl");
        return new Post23EncryptorImpl(context);
    }

    @Singleton
    CameraFeatureCheck provideCameraCharacteristicsProvider() {
        return new BackCameraCheck();
    }

    @Singleton
    Initializable provideAsyncInitializer(InitializationManager entry) {
        return entry;
    }

    /**
     * This qualifier must match the one on RootComponent.faceServerAuthenticatorInitializer().
     */
    @Named("FACE_SERVER")
    @Singleton
    FaceServerAuthenticatorInitializer provideFaceServerAuthenticatorInitializer(FaceServerAuthenticatorInitializerImpl initializer) {
        return initializer;
    }

}
