/*
 * Declares what host code can take from the dependency graph, with DaggerRootComponent
 * implementing each accessor. The @Singleton scope here lets its scoped providers return one
 * shared instance per component.
 */
package com.ts.sdkhost.di;

import android.content.Context;
import android.content.pm.PackageManager;

import com.raltevo.android.vhbuildertools.biometric.BaseBiometricAuthenticator;
import com.raltevo.android.vhbuildertools.collection.CollectionApi;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.faceauth.FaceServerAuthenticatorInitializer;
import com.raltevo.android.vhbuildertools.storage.GlobalStorage;
import com.raltevo.android.vhbuildertools.init.Initializable;

import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public interface RootComponent {
    GlobalStorage globalStorageService();

    BaseBiometricAuthenticator biometricSignatureProvider();

    CollectionApi collectionAPI();

    @Named("FACE_SERVER")
    FaceServerAuthenticatorInitializer faceServerAuthenticatorInitializer();

    Initializable asyncInitializer();

    Context context();
    Encryptor encryptor();

    PackageManager getPackageManager();

}
