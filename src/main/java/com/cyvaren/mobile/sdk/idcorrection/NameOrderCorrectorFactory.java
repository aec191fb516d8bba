/*
 * Dagger factory for NameOrderCorrector: provide, which get returns, draws a host and an
 * IdValidator from their providers on every call and builds a new corrector through the static
 * create, which callers can also use directly with instances they already hold.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdValidator;
import com.cyvaren.mobile.sdk.idcorrection.NameOrderCorrector.OrderHost;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NameOrderCorrectorFactory implements Factory {
    private final Provider<OrderHost> hostProvider;
    private final Provider<IdValidator> stringMetricsProvider;

    public NameOrderCorrectorFactory(Provider<OrderHost> hostProvider, Provider<IdValidator> stringMetricsProvider) {
        this.hostProvider = hostProvider;
        this.stringMetricsProvider = stringMetricsProvider;
    }

    public static NameOrderCorrectorFactory createFactory(Provider<OrderHost> hostProvider, Provider<IdValidator> stringMetricsProvider) {
        return new NameOrderCorrectorFactory(hostProvider, stringMetricsProvider);
    }

    public static NameOrderCorrector create(OrderHost orderHost, IdValidator idValidator) {
        return new NameOrderCorrector(orderHost, idValidator);
    }

    @Override
    public Object get() {
        return provide();
    }

    /**
     * No instance is cached, so each call yields a separate corrector.
     */
    public NameOrderCorrector provide() {
        return create(this.hostProvider.get(), this.stringMetricsProvider.get());
    }
}
