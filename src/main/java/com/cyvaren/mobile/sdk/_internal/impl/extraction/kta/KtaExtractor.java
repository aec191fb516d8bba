package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.CertificateValidatorListener;
import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.extraction.ExtractionResult;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.MultipartServerClient;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiExtractor;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extraction through a KTA process: a session id is fetched first, then the images go to the
 * server with the session id and the process name.
 */
public abstract class KtaExtractor extends RttiExtractor {
    private final IKtaSessionIdProviderFactory sessionIdProviderFactory;
    private ExtractionParameters extractionParameters = new ExtractionParameters();

    protected KtaExtractor(IKtaSessionIdProviderFactory sessionIdProviderFactory, IImageToByteArray imageToByteArray) {
        super(imageToByteArray, new MultipartServerClient());
        this.sessionIdProviderFactory = sessionIdProviderFactory;
    }

    /** The KTA process that extracts this document type. */
    public abstract String getProcessName();

    public void setExtractionParameters(ExtractionParameters extractionParameters) {
        this.extractionParameters = extractionParameters;
    }

    @Override
    public ExtractionResult extractData(String serverUrl, List<Image> images, Map<String, String> parameters,
                                        CertificateValidatorListener certificateValidatorListener) {
        Map<String, String> form = new HashMap<>();
        if (parameters != null) {
            form.putAll(parameters);
        }
        try {
            form.put("sessionId",
                    sessionIdProviderFactory.create(extractionParameters, certificateValidatorListener).getSessionId());
        } catch (Exception e) {
            return com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.JsonExceptionResponse.fromException(e);
        }
        form.put("processIdentityName", getProcessName());
        return super.extractData(serverUrl, images, form, certificateValidatorListener);
    }
}
