package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.MultipartServerClient;
import javax.inject.Inject;

/** Calls the KTA services through a session. */
public class KtaServiceCaller extends KtaSessionIdManager {
    @Inject
    public KtaServiceCaller(MultipartServerClient client) {
        super(client);
    }
}
