/*
 * Supplies LookAndFeelParameters by running a value from an upstream provider through
 * BillCaptureModule.getLookAndFeelParameters. get() resolves the provider per call and delegates
 * to the static method, which throws when the module yields null.
 */
package com.cyvaren.mobile.sdk.capture.bill;

import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BillCaptureModule_GetLookAndFeelParametersFactory implements Factory {

    private final BillCaptureModule module;
    /**
     * The upstream provider whose value is handed to the module method.
     */
    private final Provider<LookAndFeelParameters> lookAndFeelParametersProvider;

    /**
     * Reads the provider and runs the module method on every call. Whether callers receive the
     * same object depends on the provider's scope and on the module.
     */
    @Override
    public LookAndFeelParameters get() {
        return getLookAndFeelParameters(module, lookAndFeelParametersProvider.get());
    }

    /**
     * Stores the module and the provider without calling either.
     */
    public BillCaptureModule_GetLookAndFeelParametersFactory(BillCaptureModule module, Provider<LookAndFeelParameters> lookAndFeelParametersProvider) {
        this.module = module;
        this.lookAndFeelParametersProvider = lookAndFeelParametersProvider;
    }

    public static BillCaptureModule_GetLookAndFeelParametersFactory create(BillCaptureModule module, Provider<LookAndFeelParameters> lookAndFeelParametersProvider) {
        return new BillCaptureModule_GetLookAndFeelParametersFactory(module, lookAndFeelParametersProvider);
    }

    /**
     * Static so a caller already holding the value can skip the provider. The module's result is
     * returned through checkNotNullFromProvides.
     */
    public static LookAndFeelParameters getLookAndFeelParameters(BillCaptureModule instance, LookAndFeelParameters lookAndFeelParameters) {
        // The NullPointerException from checkNotNullFromProvides surfaces at the get() call, not
        // when the graph is built.
        return Preconditions.checkNotNullFromProvides(instance.getLookAndFeelParameters(lookAndFeelParameters));
    }
}
