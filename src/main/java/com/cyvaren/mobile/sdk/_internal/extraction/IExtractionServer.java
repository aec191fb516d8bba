package com.cyvaren.mobile.sdk._internal.extraction;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.CertificateValidatorListener;

import java.util.List;
import java.util.Map;

/** Sends images with form parameters to an extraction server and returns its answer. */
public interface IExtractionServer {
    ExtractionResult extractData(String serverUrl, List<Image> images, Map<String, String> parameters,
                                 CertificateValidatorListener certificateValidatorListener);
}
