/*
 * Dagger factory for NameResolver: get delegates to provide, which takes a host from the provider
 * on every call and passes it to the static create to build a new resolver; createFactory wraps a
 * provider into a factory.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk.idcorrection.NameResolver.NameResolverHost;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NameResolverFactory implements Factory {
    private final Provider<NameResolverHost> hostProvider;

    public NameResolverFactory(Provider<NameResolverHost> hostProvider) {
        this.hostProvider = hostProvider;
    }

    @Override
    public Object get() {
        return provide();
    }

    public NameResolver provide() {
        return create(this.hostProvider.get());
    }

    public static NameResolverFactory createFactory(Provider<NameResolverHost> hostProvider) {
        return new NameResolverFactory(hostProvider);
    }

    public static NameResolver create(NameResolverHost nameResolverHost) {
        return new NameResolver(nameResolverHost);
    }
}
