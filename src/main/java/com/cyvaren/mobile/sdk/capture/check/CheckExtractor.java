package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.mobile.sdk._internal.extraction.ExtractionResult;
import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.JsonExceptionResponse;
import com.cyvaren.mobile.sdk.capture.extraction.IExtractor;
import com.cyvaren.mobile.sdk.capture.extraction.IExtractorListener;

import java.util.Arrays;

import javax.inject.Inject;

import bolts.Task;

/**
 * Extracts a check from its images, in the order given: on the KTA server when the parameters carry
 * login credentials, otherwise on the RTTI server. The result or the server's error is reported on
 * the UI thread.
 */
public class CheckExtractor implements IExtractor<CheckExtractorResponse> {
    String rttiExtractionServerUrl;
    ICheckExtractionServer rttiExtractionServer;
    ICheckDeserializer rttiCheckDeserializer;
    IExceptionResponseDeserializer rttiExceptionResponseDeserializer;
    String ktaExtractionServerUrl;
    ICheckExtractionServer ktaExtractionServer;
    ICheckDeserializer ktaCheckDeserializer;
    IExceptionResponseDeserializer ktaExceptionResponseDeserializer;

    private CheckParameters parameters;
    private IExtractorListener<CheckExtractorResponse> listener;

    @Inject
    public CheckExtractor() {
    }

    public void setParameters(CheckParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void setListener(IExtractorListener<CheckExtractorResponse> listener) {
        this.listener = listener;
    }

    public void extract(Image... images) {
        boolean kta = parameters != null && parameters.getExtractionParameters() != null
                && parameters.getExtractionParameters().getLoginCredentials() != null;
        ICheckExtractionServer server = kta ? ktaExtractionServer : rttiExtractionServer;
        String url = kta ? ktaExtractionServerUrl : rttiExtractionServerUrl;
        ICheckDeserializer deserializer = kta ? ktaCheckDeserializer : rttiCheckDeserializer;
        IExceptionResponseDeserializer errors = kta ? ktaExceptionResponseDeserializer : rttiExceptionResponseDeserializer;
        if (parameters != null) {
            server.setCheckParameters(parameters);
        }
        Task.callInBackground(() -> server.extractData(url, Arrays.asList(images), null, null))
                .continueWith(task -> {
                    ExtractionResult result = task.isFaulted() ? JsonExceptionResponse.fromException(task.getError())
                            : task.getResult();
                    if (result.isSuccess()) {
                        listener.onExtractionComplete(new CheckExtractorResponse(
                                deserializer.deserialize(result.getJson()), result.getJson()), null);
                    } else {
                        listener.onExtractionComplete(null, errors.deserialize(result.getJson()));
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }
}
