/*
 * Supplies ExtractionParameters by passing a value from an upstream provider through
 * BillCaptureModule.getExtractionParameters. get() resolves that provider on each call and hands
 * the value to the static method, which returns the module's result or fails if it is null.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillCaptureModule_GetExtractionParametersFactory implements Factory {

    /**
     * The module instance whose getExtractionParameters method produces the final value.
     */
    private final BillCaptureModule module;
    private final Provider<ExtractionParameters> extractionParametersProvider;

    /**
     * Each call reads the upstream provider again and runs the module method again, so any reuse
     * of one object depends on how that provider is scoped.
     */
    @Override
    public ExtractionParameters get() {
        return getExtractionParameters(module, extractionParametersProvider.get());
    }

    /**
     * Only stores its arguments; the provider is not read here.
     */
    public BillCaptureModule_GetExtractionParametersFactory(BillCaptureModule module, Provider<ExtractionParameters> extractionParametersProvider) {
        this.module = module;
        this.extractionParametersProvider = extractionParametersProvider;
    }

    public static BillCaptureModule_GetExtractionParametersFactory create(BillCaptureModule module, Provider<ExtractionParameters> extractionParametersProvider) {
        return new BillCaptureModule_GetExtractionParametersFactory(module, extractionParametersProvider);
    }

    /**
     * Static so a caller already holding the value can skip the provider. The module's result is
     * returned through checkNotNullFromProvides.
     */
    public static ExtractionParameters getExtractionParameters(BillCaptureModule instance, ExtractionParameters extractionParameters) {
        // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
        // get() never hands out null.
        return Preconditions.checkNotNullFromProvides(instance.getExtractionParameters(extractionParameters));
    }
}
