/*
 * Builds a new EncryptedGlobalStorage on every get call, taking a Context and an Encryptor from
 * its two providers at that moment. create is a static shortcut for the constructor. Because the
 * storage constructor migrates and decrypts, each get repeats that work.
 */
package com.raltevo.android.vhbuildertools.storage;

import android.content.Context;

import com.raltevo.android.vhbuildertools.crypto.Encryptor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class EncryptedGlobalStorageFactory implements Factory {
    private final Provider<Context> contextProvider;
    private final Provider<Encryptor> encryptorProvider;

    public EncryptedGlobalStorageFactory(Provider<Context> contextProvider, Provider<Encryptor> encryptorProvider) {
        this.contextProvider = contextProvider;
        this.encryptorProvider = encryptorProvider;
    }

    @Override
    public EncryptedGlobalStorage get() {
        return new EncryptedGlobalStorage(this.contextProvider.get(), this.encryptorProvider.get());
    }

    public static EncryptedGlobalStorageFactory create(Provider<Context> contextProvider, Provider<Encryptor> encryptorProvider) {
        return new EncryptedGlobalStorageFactory(contextProvider, encryptorProvider);
    }
}
