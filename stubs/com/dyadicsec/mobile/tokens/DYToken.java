package com.dyadicsec.mobile.tokens;

import org.json.JSONObject;

/**
 * Stand-in for a Dyadic token. The stand-in factories hold none.
 */
public interface DYToken {
    String getUserName();

    String getUID();

    DYProxyRequest createRefreshRequest();

    DYProxyRequest updateRefreshRequest(JSONObject payload, DYContext context);

    boolean finalizeRefreshRequest(DYContext context);
}
