package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import com.cyvaren.mobile.sdk._internal.extraction.ExtractionException;

/**
 * Supplies a session id and reports any fetch failure as ExtractionException.
 */
public interface KtaSessionIdProvider {

    /**
     * Gets the session id.
     *
     * @return the session id.
     * @throws ExtractionException if there is any error while fetching the session id.
     */
    String getSessionId() throws ExtractionException;
}
