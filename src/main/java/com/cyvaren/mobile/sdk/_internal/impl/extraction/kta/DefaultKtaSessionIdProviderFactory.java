package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import com.cyvaren.kmc.kut.utilities.CertificateValidatorListener;
import com.cyvaren.mobile.sdk._internal.extraction.ExtractionException;
import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.MultipartServerClient;
import com.cyvaren.mobile.sdk.capture.parameter.ExtractionParameters;

import javax.inject.Inject;

/** Session ids come from logging in with the extraction parameters' credentials. */
public class DefaultKtaSessionIdProviderFactory implements IKtaSessionIdProviderFactory {

    @Inject
    public DefaultKtaSessionIdProviderFactory() {
    }

    @Override
    public KtaSessionIdProvider create(ExtractionParameters extractionParameters, CertificateValidatorListener listener) {
        return () -> {
            if (extractionParameters.getLoginCredentials() == null) {
                throw new ExtractionException("No KTA login credentials");
            }
            try {
                return new KtaSessionIdManager(new MultipartServerClient()).login(extractionParameters.getLoginCredentials(), listener);
            } catch (Exception e) {
                throw new ExtractionException(e.getMessage(), e);
            }
        };
    }
}
