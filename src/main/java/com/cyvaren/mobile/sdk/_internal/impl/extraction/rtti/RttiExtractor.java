package com.cyvaren.mobile.sdk._internal.impl.extraction.rtti;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.CertificateValidatorListener;
import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk._internal.extraction.ExtractionResult;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk.extract.server.ExtractionServerException;
import com.cyvaren.mobile.sdk.extract.server.ServerExtractionParameters;
import com.cyvaren.mobile.sdk.extract.server.TimeOutParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Extraction on an RTTI server: the images go as one multipart POST with the parameters; the
 * server's JSON comes back with status 200, and a server error as its status with its error JSON.
 */
public class RttiExtractor implements IExtractionServer {
    private static final TimeOutParameters TIME_OUT = new TimeOutParameters(60, TimeUnit.SECONDS);

    private final IImageToByteArray imageToByteArray;
    private final ServerRequestBuilder requestBuilder;

    public RttiExtractor(IImageToByteArray imageToByteArray) {
        this(imageToByteArray, new MultipartServerClient());
    }

    protected RttiExtractor(IImageToByteArray imageToByteArray, ServerRequestBuilder requestBuilder) {
        this.imageToByteArray = imageToByteArray;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public ExtractionResult extractData(String serverUrl, List<Image> images, Map<String, String> parameters,
                                        CertificateValidatorListener certificateValidatorListener) {
        try {
            List<byte[]> imageBytes = new ArrayList<>();
            for (Image image : images) {
                imageBytes.add(imageToByteArray.convert(image));
            }
            String json = requestBuilder.buildRequest(new ServerExtractionParameters(serverUrl, images, imageBytes,
                    certificateValidatorListener, parameters, TIME_OUT));
            return new ExtractionResult(200, json);
        } catch (ExtractionServerException e) {
            return e.getErrorCode() == 0 ? JsonExceptionResponse.fromException(e)
                    : new ExtractionResult(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            return JsonExceptionResponse.fromException(e);
        }
    }
}
