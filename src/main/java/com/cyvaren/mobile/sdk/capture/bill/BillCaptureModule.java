package com.cyvaren.mobile.sdk.capture.bill;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk._internal.extraction.IJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.kta.KtaJsonExactionHelper;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.JsonExceptionResponse;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiJsonExactionHelper;
import com.cyvaren.mobile.sdk.capture.extraction.ExceptionResponse;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk.capture.parameter.IParameters;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;

/** The bindings of bill capture and extraction, for the KTA and the RTTI server. */
public class BillCaptureModule {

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

    public ExtractionParameters getExtractionParameters(ExtractionParameters extractionParameters) {
        return extractionParameters;
    }

    public IBillDeserializer getIBillDeserializerKta(Context context, RttiBillExtractor extractor) {
        return json -> new KtaJsonBill(context, json);
    }

    public IBillDeserializer getIBillDeserializerRtti(Context context, RttiBillExtractor extractor) {
        return json -> new RttiJsonBill(context, json);
    }

    public IExceptionResponseDeserializer getIExceptionResponseDeserializerKta(KtaExceptionResponseDeserializer deserializer) {
        return deserializer;
    }

    public IExceptionResponseDeserializer getIExceptionResponseDeserializerRtti(RttiExceptionResponseDeserializer deserializer) {
        return deserializer;
    }

    public IExtractionServer getIExtractionServerKta(KtaBillExtractor extractor) {
        return extractor;
    }

    public IExtractionServer getIExtractionServerRtti(RttiBillExtractor extractor) {
        return extractor;
    }

    public IJsonExactionHelper getIJsonExactionHelperKta(KtaJsonExactionHelper helper) {
        return helper;
    }

    public IJsonExactionHelper getIJsonExactionHelperRtti(RttiJsonExactionHelper helper) {
        return helper;
    }

    public IParameters getIParameters(BillParameters parameters) {
        return parameters;
    }

    public LookAndFeelParameters getLookAndFeelParameters(LookAndFeelParameters lookAndFeelParameters) {
        return lookAndFeelParameters;
    }
}
