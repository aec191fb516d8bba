/*
 * Exposes storage through the GlobalStorage interface: get() takes an EncryptedGlobalStorage from
 * the injected provider and passes it, with the module, to provideGlobalStorageService, and
 * Preconditions.checkNotNull turns a null result into a NullPointerException.
 */
package com.ts.sdkhost.di;

import com.raltevo.android.vhbuildertools.storage.GlobalStorage;
import com.raltevo.android.vhbuildertools.storage.EncryptedGlobalStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RootModule_ProvideGlobalStorageServiceFactory implements Factory {
  private final RootModule module;

  /**
   * Read on every get(); the factory holds no instance of its own, so any sharing of one storage
   * object comes from this provider or from the module.
   */
  private final Provider<EncryptedGlobalStorage> storageProvider;

  public RootModule_ProvideGlobalStorageServiceFactory(RootModule module,
      Provider<EncryptedGlobalStorage> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  @Override
  public GlobalStorage get() {
    return provideGlobalStorageService(module, storageProvider.get());
  }

  public static RootModule_ProvideGlobalStorageServiceFactory create(RootModule module,
      Provider<EncryptedGlobalStorage> storageProvider) {
    return new RootModule_ProvideGlobalStorageServiceFactory(module, storageProvider);
  }

  public static GlobalStorage provideGlobalStorageService(RootModule instance,
      EncryptedGlobalStorage storage) {
    return Preconditions.checkNotNull(instance.provideGlobalStorageService(storage),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
