package com.cyvaren.mobile.sdk.capture.check;

import android.content.Context;

import com.cyvaren.kmc.ken.engines.CheckDetector;
import com.cyvaren.kmc.ken.engines.ICheckDetector;
import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.JsonExceptionResponse;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiJsonExactionHelper;
import com.cyvaren.mobile.sdk.capture.extraction.ExceptionResponse;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.IParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

/** The bindings of check capture and extraction; the servers' URLs are the host app's settings. */
public class CheckCaptureModule {

    /** Reads a KTA server's error JSON. */
    public static class KtaExceptionResponseDeserializer implements IExceptionResponseDeserializer {
        @Override
        public ExceptionResponse deserialize(String json) {
            return new JsonExceptionResponse(json);
        }
    }

    /** Reads an RTTI server's error JSON. */
    public static class RttiExceptionResponseDeserializer implements IExceptionResponseDeserializer {
        @Override
        public ExceptionResponse deserialize(String json) {
            return new JsonExceptionResponse(json);
        }
    }

    private final String uriRtti;
    private final String uriKta;

    public CheckCaptureModule(String uriRtti, String uriKta) {
        this.uriRtti = uriRtti;
        this.uriKta = uriKta;
    }

    public String getUriRtti() {
        return uriRtti;
    }

    public String getUriKta() {
        return uriKta;
    }

    public ExtractionParameters getExtractionParameters(ExtractionParameters parameters) {
        return parameters;
    }

    public ICheckDeserializer getICheckDeserializerKta(Context context, RttiCheckExtractor extractor) {
        return json -> new JsonCheck(new KtaJsonExactionHelper(), json);
    }

    public ICheckDeserializer getICheckDeserializerRtti(Context context, RttiCheckExtractor extractor) {
        return json -> new JsonCheck(new RttiJsonExactionHelper(), json);
    }

    public ICheckDetector getICheckDetector(CheckDetector detector) {
        return detector;
    }

    public IExceptionResponseDeserializer getIExceptionResponseDeserializerKta(KtaExceptionResponseDeserializer deserializer) {
        return deserializer;
    }

    public IExceptionResponseDeserializer getIExceptionResponseDeserializerRtti(RttiExceptionResponseDeserializer deserializer) {
        return deserializer;
    }

    public ICheckExtractionServer getIExtractionServerKta(KtaCheckExtractor extractor) {
        return extractor;
    }

    public ICheckExtractionServer getIExtractionServerRtti(RttiCheckExtractor extractor) {
        return extractor;
    }

    public IJsonExactionHelper getIJsonExactionHelperKta(KtaJsonExactionHelper helper) {
        return helper;
    }

    public IJsonExactionHelper getIJsonExactionHelperRtti(RttiJsonExactionHelper helper) {
        return helper;
    }

    public IParameters getIParameters(CheckParameters parameters) {
        return parameters;
    }

    public LookAndFeelParameters getLookAndFeelParameters(LookAndFeelParameters parameters) {
        return parameters;
    }

    public ProcessingParameters getProcessingParameters(ProcessingParameters parameters) {
        return parameters;
    }
}
