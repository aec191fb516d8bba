/*
 * Supplies an IBundleCacheProvider by passing a BundleCacheProvider from the injected provider
 * into ExtractionModule.provideBundleCacheProvider. get() and createBundleCache() resolve the
 * dependency and call the module again on every call. Any reuse of instances therefore depends on
 * the provider and the module, not on this class.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.bundle.BundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BundleCacheProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<BundleCacheProvider> provider;

    public BundleCacheProviderFactory(ExtractionModule module,
            Provider<BundleCacheProvider> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static IBundleCacheProvider provideBundleCache(ExtractionModule module,
            BundleCacheProvider provider) {
        // checkNotNullFromProvides throws NullPointerException if the module method returns null,
        // so callers never receive null.
        return Preconditions.checkNotNullFromProvides(module.provideBundleCacheProvider(provider));
    }

    public static BundleCacheProviderFactory create(ExtractionModule module,
            Provider<BundleCacheProvider> provider) {
        return new BundleCacheProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createBundleCache();
    }

    public IBundleCacheProvider createBundleCache() {
        return provideBundleCache(module, provider.get());
    }
}
