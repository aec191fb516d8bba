/*
 * Produces a Scanner from a MonthYearFormatter. createScanner() resolves the formatter from the
 * injected provider and passes it to ExtractionModule.provideScanner through the static
 * provideScanner. No instance is cached here, so each get() repeats both steps.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.scanner.Scanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScannerProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<MonthYearFormatter> provider;

    public ScannerProviderFactory(ExtractionModule module, Provider<MonthYearFormatter> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static Scanner provideScanner(ExtractionModule module, MonthYearFormatter formatter) {
        // checkNotNullFromProvides throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideScanner(formatter));
    }

    public static ScannerProviderFactory create(ExtractionModule module,
            Provider<MonthYearFormatter> provider) {
        return new ScannerProviderFactory(module, provider);
    }

    @Override
    public Object get() {
        return createScanner();
    }

    public Scanner createScanner() {
        return provideScanner(module, provider.get());
    }
}
