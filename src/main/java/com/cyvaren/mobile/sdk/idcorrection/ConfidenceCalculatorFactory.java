/*
 * Dagger factory for ConfidenceCalculator: provide, and get through it, pulls a host and a scorer
 * from their providers on every call and constructs a new calculator, while the static create
 * builds one directly from instances the caller already holds.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.cyvaren.mobile.sdk._internal.extraction.id.ConfidenceScorer;
import com.cyvaren.mobile.sdk.idcorrection.ConfidenceCalculator.ConfidenceHost;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ConfidenceCalculatorFactory implements Factory {
    private final Provider<ConfidenceHost> hostProvider;
    private final Provider<ConfidenceScorer> scorerProvider;

    public ConfidenceCalculatorFactory(Provider<ConfidenceHost> hostProvider, Provider<ConfidenceScorer> scorerProvider) {
        this.hostProvider = hostProvider;
        this.scorerProvider = scorerProvider;
    }

    public static ConfidenceCalculatorFactory createFactory(Provider<ConfidenceHost> hostProvider, Provider<ConfidenceScorer> scorerProvider) {
        return new ConfidenceCalculatorFactory(hostProvider, scorerProvider);
    }

    public static ConfidenceCalculator create(ConfidenceHost confidenceHost, ConfidenceScorer scorer) {
        return new ConfidenceCalculator(confidenceHost, scorer);
    }

    @Override
    public Object get() {
        return provide();
    }

    public ConfidenceCalculator provide() {
        return create(this.hostProvider.get(), this.scorerProvider.get());
    }
}
