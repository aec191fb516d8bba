package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;

/** Fills CheckExtractor's members. */
public final class CheckExtractor_MembersInjector {
    private CheckExtractor_MembersInjector() {
    }

    public static void injectRttiExtractionServerUrl(CheckExtractor instance, String url) {
        instance.rttiExtractionServerUrl = url;
    }

    public static void injectRttiExtractionServer(CheckExtractor instance, ICheckExtractionServer server) {
        instance.rttiExtractionServer = server;
    }

    public static void injectRttiCheckDeserializer(CheckExtractor instance, ICheckDeserializer deserializer) {
        instance.rttiCheckDeserializer = deserializer;
    }

    public static void injectRttiExceptionResponseDeserializer(CheckExtractor instance, IExceptionResponseDeserializer deserializer) {
        instance.rttiExceptionResponseDeserializer = deserializer;
    }

    public static void injectKtaExtractionServerUrl(CheckExtractor instance, String url) {
        instance.ktaExtractionServerUrl = url;
    }

    public static void injectKtaExtractionServer(CheckExtractor instance, ICheckExtractionServer server) {
        instance.ktaExtractionServer = server;
    }

    public static void injectKtaCheckDeserializer(CheckExtractor instance, ICheckDeserializer deserializer) {
        instance.ktaCheckDeserializer = deserializer;
    }

    public static void injectKtaExceptionResponseDeserializer(CheckExtractor instance, IExceptionResponseDeserializer deserializer) {
        instance.ktaExceptionResponseDeserializer = deserializer;
    }
}
