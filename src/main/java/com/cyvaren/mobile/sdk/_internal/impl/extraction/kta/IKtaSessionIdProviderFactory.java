package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import com.cyvaren.kmc.kut.utilities.CertificateValidatorListener;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;
import com.cyvaren.mobile.sdk._internal.SdkComponent;

/**
 * Builds session id providers from the caller's extraction parameters and certificate validator
 * listener.
 */
@SdkComponent
public interface IKtaSessionIdProviderFactory {
    /**
     * Creates a new session id provider.
     *
     * @param extractionParameters the extraction parameters.
     * @param listener             the certificate validator listener.
     * @return the session id provider.
     */
    KtaSessionIdProvider create(ExtractionParameters extractionParameters, CertificateValidatorListener listener);
}
