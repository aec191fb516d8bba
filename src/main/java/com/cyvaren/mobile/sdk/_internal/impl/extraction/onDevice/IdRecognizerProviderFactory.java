/*
 * Produces an IdExtractionResult by resolving an IdField and a RecognizerSettings from two
 * providers and passing them to ExtractionModule.provideIdRecognizer. The value returned is
 * whatever the module produces for those two inputs. Each get() repeats both lookups and the
 * module call.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdField;
import com.cyvaren.mobile.sdk.pipeline.IdExtractionResult;
import com.cyvaren.mobile.sdk.settings.RecognizerSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IdRecognizerProviderFactory implements Factory {
    private final ExtractionModule module;

    private final Provider<IdField> dependencyProvider;

    private final Provider<RecognizerSettings> secondProvider;

    public IdRecognizerProviderFactory(ExtractionModule module, Provider<IdField> dependencyProvider,
            Provider<RecognizerSettings> secondProvider) {
        this.module = module;
        this.dependencyProvider = dependencyProvider;
        this.secondProvider = secondProvider;
    }

    public static IdExtractionResult provideIdRecognizer(ExtractionModule module, IdField dependency,
            RecognizerSettings secondDependency) {
        // checkNotNullFromProvides throws NullPointerException on a null module result, so get()
        // and createIdRecognizer() either return a non-null IdExtractionResult or throw.
        return Preconditions.checkNotNullFromProvides(module.provideIdRecognizer(dependency, secondDependency));
    }

    public static IdRecognizerProviderFactory create(ExtractionModule module,
            Provider<IdField> dependencyProvider, Provider<RecognizerSettings> secondProvider) {
        return new IdRecognizerProviderFactory(module, dependencyProvider, secondProvider);
    }

    @Override
    public Object get() {
        return createIdRecognizer();
    }

    public IdExtractionResult createIdRecognizer() {
        // dependencyProvider is resolved before secondProvider, following Java's left-to-right
        // argument order.
        return provideIdRecognizer(module, dependencyProvider.get(), secondProvider.get());
    }
}
