/*
 * Builds CheckExtractor objects by calling the no-argument constructor and then setting eight
 * dependencies through CheckExtractor_MembersInjector. Each dependency is read from its own
 * Provider only when get() runs, so the factory holds providers and not values. The dependencies
 * come as two parallel sets of four, rtti and kta, and each set has a server URL, an extraction
 * server, a check deserializer and an exception-response deserializer.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CheckExtractor_Factory implements Factory {
    /**
     * Both URL providers share the type Provider<String>, and the rtti and kta sets share their
     * other types too, so only argument position tells them apart; swapping two arguments compiles
     * but mixes up the sets.
     */
    private final Provider<String> rttiExtractionServerUrl;

    private final Provider<ICheckExtractionServer> rttiExtractionServer;

    private final Provider<ICheckDeserializer> rttiCheckDeserializer;

    private final Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializer;

    private final Provider<String> ktaExtractionServerUrl;

    private final Provider<ICheckExtractionServer> ktaExtractionServer;

    private final Provider<ICheckDeserializer> ktaCheckDeserializer;

    private final Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializer;

    public CheckExtractor_Factory(Provider<String> rttiExtractionServerUrl,
            Provider<ICheckExtractionServer> rttiExtractionServer,
            Provider<ICheckDeserializer> rttiCheckDeserializer,
            Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializer,
            Provider<String> ktaExtractionServerUrl,
            Provider<ICheckExtractionServer> ktaExtractionServer,
            Provider<ICheckDeserializer> ktaCheckDeserializer,
            Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializer) {
        this.rttiExtractionServerUrl = rttiExtractionServerUrl;
        this.rttiExtractionServer = rttiExtractionServer;
        this.rttiCheckDeserializer = rttiCheckDeserializer;
        this.rttiExceptionResponseDeserializer = rttiExceptionResponseDeserializer;
        this.ktaExtractionServerUrl = ktaExtractionServerUrl;
        this.ktaExtractionServer = ktaExtractionServer;
        this.ktaCheckDeserializer = ktaCheckDeserializer;
        this.ktaExceptionResponseDeserializer = ktaExceptionResponseDeserializer;
    }

    @Override
    public CheckExtractor get() {
        // The instance has none of its dependencies here and stays incomplete until all eight
        // inject calls below have run.
        CheckExtractor instance = newInstance();
        // Each provider's get() runs once per call of this method, so whether extractors share a
        // server or deserializer depends on how that provider is scoped.
        CheckExtractor_MembersInjector.injectRttiExtractionServerUrl(instance, rttiExtractionServerUrl.get());
        CheckExtractor_MembersInjector.injectRttiExtractionServer(instance, rttiExtractionServer.get());
        CheckExtractor_MembersInjector.injectRttiCheckDeserializer(instance, rttiCheckDeserializer.get());
        CheckExtractor_MembersInjector.injectRttiExceptionResponseDeserializer(instance, rttiExceptionResponseDeserializer.get());
        CheckExtractor_MembersInjector.injectKtaExtractionServerUrl(instance, ktaExtractionServerUrl.get());
        CheckExtractor_MembersInjector.injectKtaExtractionServer(instance, ktaExtractionServer.get());
        CheckExtractor_MembersInjector.injectKtaCheckDeserializer(instance, ktaCheckDeserializer.get());
        CheckExtractor_MembersInjector.injectKtaExceptionResponseDeserializer(instance, ktaExceptionResponseDeserializer.get());
        return instance;
    }

    /**
     * No provider is read here; values are fetched only when get() is called on the returned
     * factory.
     */
    public static CheckExtractor_Factory create(Provider<String> rttiExtractionServerUrl,
            Provider<ICheckExtractionServer> rttiExtractionServer,
            Provider<ICheckDeserializer> rttiCheckDeserializer,
            Provider<IExceptionResponseDeserializer> rttiExceptionResponseDeserializer,
            Provider<String> ktaExtractionServerUrl,
            Provider<ICheckExtractionServer> ktaExtractionServer,
            Provider<ICheckDeserializer> ktaCheckDeserializer,
            Provider<IExceptionResponseDeserializer> ktaExceptionResponseDeserializer) {
        return new CheckExtractor_Factory(rttiExtractionServerUrl, rttiExtractionServer, rttiCheckDeserializer, rttiExceptionResponseDeserializer, ktaExtractionServerUrl, ktaExtractionServer, ktaCheckDeserializer, ktaExceptionResponseDeserializer);
    }

    /**
     * This gives an extractor with no injected fields, so a caller using it directly must set all
     * eight dependencies itself.
     */
    public static CheckExtractor newInstance() {
        return new CheckExtractor();
    }
}
