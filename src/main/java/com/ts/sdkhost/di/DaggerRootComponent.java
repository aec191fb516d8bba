/*
 * Builds and holds the object graph behind RootComponent. The Builder collects three modules and
 * the private constructor passes them to initialize, which wires a chain of Provider objects in
 * dependency order. Each accessor then calls get() on the matching provider. Providers wrapped in
 * DoubleCheck.provider create their object on the first get() and return that same object
 * afterwards, while unwrapped ones call their factory again on every get(). Several collectors
 * feed CollectionApiImpl and the face-server initializer feeds InitializationManager, so the first
 * call to collectionAPI() or asyncInitializer() builds the whole chain behind it.
 */
package com.ts.sdkhost.di;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.raltevo.android.vhbuildertools.biometric.BaseBiometricAuthenticator;
import com.raltevo.android.vhbuildertools.N5.CameraFeatureCheck;
import com.raltevo.android.vhbuildertools.collection.CollectionApi;
import com.raltevo.android.vhbuildertools.collection.Collector;
import com.raltevo.android.vhbuildertools.collectionimpl.CollectionApiImpl;
import com.raltevo.android.vhbuildertools.collectionimpl.CollectionApiImplFactory;
import com.raltevo.android.vhbuildertools.F5.ContentResolverCollectorFactory;
import com.raltevo.android.vhbuildertools.F5.ContextCollectorFactory;
import com.raltevo.android.vhbuildertools.F5.DependencyPackageCollectorFactory;
import com.raltevo.android.vhbuildertools.F5.NoArgCollectorFactory;
import com.raltevo.android.vhbuildertools.F5.PackageContextCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.AccountManagerFactory;
import com.raltevo.android.vhbuildertools.collectors.AccountsCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.AppPermissionsCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.BtAccessoriesCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.CollectorModule;
import com.raltevo.android.vhbuildertools.collectors.ConnectivityManagerFactory;
import com.raltevo.android.vhbuildertools.collectors.ContactsCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.ContentResolverFactory;
import com.raltevo.android.vhbuildertools.collectors.DefaultCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.DeviceDetailsCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.ExternalSdkCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.HwAuthenticatorsCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.InstalledPackagesCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.LocationCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.OwnerDetailsCollectorFactory;
import com.raltevo.android.vhbuildertools.collectors.PackageManagerFactory;
import com.raltevo.android.vhbuildertools.collectors.SystemServicesModule;
import com.raltevo.android.vhbuildertools.collectors.TelephonyManagerFactory;
import com.raltevo.android.vhbuildertools.collectors.WifiManagerFactory;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.faceauth.FaceServerAuthenticatorInitializer;
import com.raltevo.android.vhbuildertools.faceserver.FaceServerAuthenticatorInitializerImpl;
import com.raltevo.android.vhbuildertools.faceserver.FaceServerAuthenticatorInitializerImplFactory;
import com.raltevo.android.vhbuildertools.storage.GlobalStorage;
import com.raltevo.android.vhbuildertools.init.Initializable;
import com.raltevo.android.vhbuildertools.init.InitializationManager;
import com.raltevo.android.vhbuildertools.init.InitializationManagerFactory;
import com.raltevo.android.vhbuildertools.storage.EncryptedGlobalStorage;
import com.raltevo.android.vhbuildertools.storage.EncryptedGlobalStorageFactory;
import com.ts.common.internal.core.collection.impl.AccountsCollector;
import com.ts.common.internal.core.collection.impl.AppPermissionsCollector;
import com.ts.common.internal.core.collection.impl.ContactsCollector;
import com.ts.common.internal.core.collection.impl.DeviceDetailsCollector;
import com.ts.common.internal.core.collection.impl.ExternalSdkCollector;
import com.ts.common.internal.core.collection.impl.HwAuthenticatorsCollector;
import com.ts.common.internal.core.collection.impl.InstalledPackagesCollector;
import com.ts.common.internal.core.collection.impl.LocationCollector;
import com.ts.common.internal.core.collection.impl.OwnerDetailsCollector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * One instance is one graph: scoped objects such as the Encryptor or GlobalStorage are shared only
 * among users of the same DaggerRootComponent, and a second build() gives a second set.
 */
public final class DaggerRootComponent implements RootComponent {
  /**
   * Unscoped, so each get() makes a new EncryptedGlobalStorage, but its only consumer here is the
   * DoubleCheck-wrapped GlobalStorage provider, which calls it on its first get() only.
   */
  private Provider<EncryptedGlobalStorage> preferencesGlobalStorageServiceProvider;

  /**
   * The nine raw collector providers from here down are unscoped, and each is passed only to a
   * DoubleCheck-wrapped Collector provider.
   */
  private Provider<AppPermissionsCollector> appPermissionsCollectorProvider;

  private Provider<AccountsCollector> accountsCollectorProvider;

  private Provider<ContactsCollector> contactsCollectorProvider;

  private Provider<DeviceDetailsCollector> deviceDetailsCollectorProvider;

  private Provider<ExternalSdkCollector> externalSDKDetailsCollectorProvider;

  private Provider<HwAuthenticatorsCollector> hWAuthenticatorsCollectorProvider;

  private Provider<LocationCollector> locationCollectorProvider;

  private Provider<OwnerDetailsCollector> ownerDetailsCollectorProvider;

  private Provider<InstalledPackagesCollector> packagesCollectorProvider;

  private Provider<CollectionApiImpl> collectionAPIImplProvider;

  private Provider<FaceServerAuthenticatorInitializerImpl> faceServerAuthenticatorInitializerProvider;

  /**
   * Unscoped InitializationManager source, passed only to the scoped
   * provideAsyncInitializerProvider.
   */
  private Provider<InitializationManager> asyncInitializerImplProvider;

  private Provider<Context> provideContextProvider;

  private Provider<Encryptor> provideEncryptorProvider;

  private Provider<GlobalStorage> provideGlobalStorageServiceProvider;

  private Provider<BaseBiometricAuthenticator> provideBiometricAuthenticatorProvider;

  private Provider<TelephonyManager> provideTelephonyManagerProvider;

  private Provider<WifiManager> provideWifiManagerProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<ConnectivityManager> provideConnectivityManagerProvider;

  private Provider<PackageManager> getPackageManagerProvider;

  private Provider<CameraFeatureCheck> provideCameraCharacteristicsProvider;

  /**
   * Every Collector-typed provider is DoubleCheck-wrapped, so all CollectionApiImpl objects built
   * from them see the same collector instances.
   */
  private Provider<Collector> provideDeviceDetailsCollectorProvider;

  private Provider<Collector> provideContactsCollectorProvider;

  private Provider<AccountManager> provideAccountManagerProvider;

  private Provider<Collector> provideAccountsCollectorProvider;

  private Provider<Collector> provideLocationCollectorProvider;

  private Provider<Collector> provideOwnerDetailsCollectorProvider;

  private Provider<Collector> providePackagesCollectorProvider;

  private Provider<Collector> provideBTDevicesCollectorProvider;

  private Provider<Collector> provideExternalSDKDetailsCollectorProvider;

  private Provider<Collector> provideHWAuthenticatorsCollectorProvider;

  private Provider<Collector> provideAppPermissionsCollectorProvider;

  private Provider<CollectionApi> provideCollectionApiProvider;

  private Provider<Initializable> provideAsyncInitializerProvider;

  private Provider<FaceServerAuthenticatorInitializer> provideFaceServerAuthenticatorInitializerProvider;

  /**
   * Kept as a field, unlike the other two modules, because getPackageManager() calls into it after
   * construction.
   */
  private final SystemServicesModule systemServiceModule;

  private DaggerRootComponent(RootModule rootModuleParam,
      CollectorModule collectorsModuleParam,
      SystemServicesModule systemServiceModuleParam) {
    this.systemServiceModule = systemServiceModuleParam;
    // The shown factory create methods only store their arguments, so module methods such as
    // provideEncryptor run on the first get(), not here.
    initialize(rootModuleParam, collectorsModuleParam, systemServiceModuleParam);
  }

  /**
   * Call rootModule(...) before build(); the other two modules are optional.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call captures the provider fields it receives at that moment, so a
   * field must be assigned before any later statement passes it. Moving the Encryptor assignment
   * above the Context assignment, for example, would hand a null context provider to the Encryptor
   * factory.
   */
  private void initialize(final RootModule rootModuleParam, final CollectorModule collectorsModuleParam,
      final SystemServicesModule systemServiceModuleParam) {
    this.provideContextProvider = DoubleCheck.provider(RootModule_ProvideContextFactory.create(rootModuleParam));
    // Scoped, so the one Encryptor from RootModule.provideEncryptor is shared by the storage, the
    // biometric authenticator and the device details collector.
    this.provideEncryptorProvider = DoubleCheck.provider(RootModule_ProvideEncryptorFactory.create(rootModuleParam, provideContextProvider));
    // Unscoped inner step; the scoped GlobalStorage binding on the next statement hands this to
    // RootModule.provideGlobalStorageService to get the single shared instance.
    this.preferencesGlobalStorageServiceProvider = EncryptedGlobalStorageFactory.create(provideContextProvider, provideEncryptorProvider);
    this.provideGlobalStorageServiceProvider = DoubleCheck.provider(RootModule_ProvideGlobalStorageServiceFactory.create(rootModuleParam, preferencesGlobalStorageServiceProvider));
    // Scoped, so the selection and ServiceLoader fallback in
    // RootModule.provideBiometricAuthenticator run at most once per component; the same instance
    // backs biometricSignatureProvider() and the HwAuthenticators collector.
    this.provideBiometricAuthenticatorProvider = DoubleCheck.provider(RootModule_ProvideBiometricAuthenticatorFactory.create(rootModuleParam, provideContextProvider, provideEncryptorProvider));
    // These system-service providers, like the AccountManager one below, are unscoped: each get()
    // calls SystemServicesModule again with the shared Context.
    this.provideTelephonyManagerProvider = TelephonyManagerFactory.create(systemServiceModuleParam, provideContextProvider);
    this.provideWifiManagerProvider = WifiManagerFactory.create(systemServiceModuleParam, provideContextProvider);
    this.provideContentResolverProvider = ContentResolverFactory.create(systemServiceModuleParam, provideContextProvider);
    this.provideConnectivityManagerProvider = ConnectivityManagerFactory.create(systemServiceModuleParam, provideContextProvider);
    this.getPackageManagerProvider = PackageManagerFactory.create(systemServiceModuleParam, provideContextProvider);
    this.provideCameraCharacteristicsProvider = DoubleCheck.provider(RootModule_ProvideCameraCharacteristicsProviderFactory.create(rootModuleParam));
    // The raw device details collector takes eight dependencies: the Context, four system
    // services, the PackageManager, the Encryptor and the camera check. The fully qualified name
    // keeps its factory apart from the imported CollectorModule factory with the same simple name.
    this.deviceDetailsCollectorProvider = com.raltevo.android.vhbuildertools.F5.DeviceDetailsCollectorFactory.create(provideContextProvider, provideTelephonyManagerProvider, provideWifiManagerProvider, provideContentResolverProvider, provideConnectivityManagerProvider, getPackageManagerProvider, provideEncryptorProvider, provideCameraCharacteristicsProvider);
    // Passes the raw collector through CollectorModule to expose it as a Collector; the
    // DoubleCheck wrapper makes it one shared instance.
    this.provideDeviceDetailsCollectorProvider = DoubleCheck.provider(DeviceDetailsCollectorFactory.create(collectorsModuleParam, deviceDetailsCollectorProvider));
    this.contactsCollectorProvider = ContentResolverCollectorFactory.create(provideContentResolverProvider);
    this.provideContactsCollectorProvider = DoubleCheck.provider(ContactsCollectorFactory.create(collectorsModuleParam, contactsCollectorProvider));
    this.provideAccountManagerProvider = AccountManagerFactory.create(systemServiceModuleParam, provideContextProvider);
    this.accountsCollectorProvider = com.raltevo.android.vhbuildertools.F5.AccountsCollectorFactory.create(provideAccountManagerProvider);
    this.provideAccountsCollectorProvider = DoubleCheck.provider(AccountsCollectorFactory.create(collectorsModuleParam, accountsCollectorProvider));
    this.locationCollectorProvider = ContextCollectorFactory.create(provideContextProvider);
    this.provideLocationCollectorProvider = DoubleCheck.provider(LocationCollectorFactory.create(collectorsModuleParam, locationCollectorProvider));
    this.ownerDetailsCollectorProvider = com.raltevo.android.vhbuildertools.F5.OwnerDetailsCollectorFactory.create(provideAccountManagerProvider, provideContentResolverProvider);
    this.provideOwnerDetailsCollectorProvider = DoubleCheck.provider(OwnerDetailsCollectorFactory.create(collectorsModuleParam, ownerDetailsCollectorProvider));
    this.packagesCollectorProvider = com.raltevo.android.vhbuildertools.F5.PackageManagerCollectorFactory.create(getPackageManagerProvider);
    this.providePackagesCollectorProvider = DoubleCheck.provider(InstalledPackagesCollectorFactory.create(collectorsModuleParam, packagesCollectorProvider));
    // This collector takes no dependencies, so its raw provider is the shared
    // NoArgCollectorFactory instance.
    this.provideBTDevicesCollectorProvider = DoubleCheck.provider(BtAccessoriesCollectorFactory.create(collectorsModuleParam, NoArgCollectorFactory.getInstance()));
    this.externalSDKDetailsCollectorProvider = com.raltevo.android.vhbuildertools.F5.DeviceContextCollectorFactory.create(provideContextProvider);
    this.provideExternalSDKDetailsCollectorProvider = DoubleCheck.provider(ExternalSdkCollectorFactory.create(collectorsModuleParam, externalSDKDetailsCollectorProvider));
    this.hWAuthenticatorsCollectorProvider = DependencyPackageCollectorFactory.create(provideBiometricAuthenticatorProvider, getPackageManagerProvider);
    this.provideHWAuthenticatorsCollectorProvider = DoubleCheck.provider(HwAuthenticatorsCollectorFactory.create(collectorsModuleParam, hWAuthenticatorsCollectorProvider));
    this.appPermissionsCollectorProvider = PackageContextCollectorFactory.create(provideContextProvider, getPackageManagerProvider);
    this.provideAppPermissionsCollectorProvider = DoubleCheck.provider(AppPermissionsCollectorFactory.create(collectorsModuleParam, appPermissionsCollectorProvider));
    // CollectionApiImpl receives the Context and the ten scoped Collector providers, in the order
    // its factory's parameters expect.
    this.collectionAPIImplProvider = CollectionApiImplFactory.create(provideContextProvider, provideDeviceDetailsCollectorProvider, provideContactsCollectorProvider, provideAccountsCollectorProvider, provideLocationCollectorProvider, provideOwnerDetailsCollectorProvider, providePackagesCollectorProvider, provideBTDevicesCollectorProvider, provideExternalSDKDetailsCollectorProvider, provideHWAuthenticatorsCollectorProvider, provideAppPermissionsCollectorProvider);
    // Scoped CollectionApi returned by collectionAPI(), produced through CollectorModule from the
    // unscoped CollectionApiImpl provider.
    this.provideCollectionApiProvider = DoubleCheck.provider(DefaultCollectorFactory.create(collectorsModuleParam, collectionAPIImplProvider));
    this.faceServerAuthenticatorInitializerProvider = FaceServerAuthenticatorInitializerImplFactory.create(provideContextProvider);
    // The FACE_SERVER initializer is scoped, so InitializationManager and
    // faceServerAuthenticatorInitializer() get the same object.
    this.provideFaceServerAuthenticatorInitializerProvider = DoubleCheck.provider(RootModule_ProvideFaceServerAuthenticatorInitializerFactory.create(rootModuleParam, faceServerAuthenticatorInitializerProvider));
    this.asyncInitializerImplProvider = InitializationManagerFactory.create(provideFaceServerAuthenticatorInitializerProvider);
    // End of the chain: asyncInitializer() returns this scoped Initializable, built from an
    // InitializationManager that depends only on the face-server initializer.
    this.provideAsyncInitializerProvider = DoubleCheck.provider(RootModule_ProvideAsyncInitializerFactory.create(rootModuleParam, asyncInitializerImplProvider));
  }

  @Override
  public Initializable asyncInitializer() {
    // The first call builds the InitializationManager and the face-server initializer it needs;
    // later calls return the cached object.
    return provideAsyncInitializerProvider.get();
  }

  @Override
  public BaseBiometricAuthenticator biometricSignatureProvider() {
    return provideBiometricAuthenticatorProvider.get();
  }

  @Override
  public CollectionApi collectionAPI() {
    return provideCollectionApiProvider.get();
  }

  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  @Override
  public Encryptor encryptor() {
    return provideEncryptorProvider.get();
  }

  @Override
  public FaceServerAuthenticatorInitializer faceServerAuthenticatorInitializer() {
    return provideFaceServerAuthenticatorInitializerProvider.get();
  }

  @Override
  public PackageManager getPackageManager() {
    // Not backed by a stored provider: each call goes to SystemServicesModule with the scoped
    // Context, the same path getPackageManagerProvider takes inside the graph.
    return PackageManagerFactory.proxyProvidePackageManager(systemServiceModule, context());
  }

  @Override
  public GlobalStorage globalStorageService() {
    return provideGlobalStorageServiceProvider.get();
  }

  /**
   * Each setter rejects null and returns this for chaining; a module set twice keeps the last
   * value.
   */
  public static final class Builder {
    private RootModule rootModule;

    private CollectorModule collectorsModule;

    private SystemServicesModule systemServiceModule;

    private Builder() {
    }

    public RootComponent build() {
      // Fails if rootModule(...) was never called, because RootModule holds the Context the rest
      // of the graph depends on.
      Preconditions.checkBuilderRequirement(rootModule, RootModule.class);
      // Missing modules are made with their no-argument constructors and stored in the builder, so
      // a second build() reuses those module instances.
      if (collectorsModule == null) {
        this.collectorsModule = new CollectorModule();
      }
      if (systemServiceModule == null) {
        this.systemServiceModule = new SystemServicesModule();
      }
      return new DaggerRootComponent(rootModule, collectorsModule, systemServiceModule);
    }

    public Builder collectorsModule(CollectorModule collectorsModule) {
      this.collectorsModule = Preconditions.checkNotNull(collectorsModule);
      return this;
    }

    public Builder rootModule(RootModule rootModule) {
      this.rootModule = Preconditions.checkNotNull(rootModule);
      return this;
    }

    public Builder systemServiceModule(SystemServicesModule systemServiceModule) {
      this.systemServiceModule = Preconditions.checkNotNull(systemServiceModule);
      return this;
    }
  }
}
