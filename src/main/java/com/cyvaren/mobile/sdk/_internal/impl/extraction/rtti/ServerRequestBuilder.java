/*
 * Turns server extraction parameters into a request string, in a format each implementation
 * decides.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.rtti;

import com.cyvaren.mobile.sdk.extract.server.ServerExtractionParameters;

public interface ServerRequestBuilder {
    String buildRequest(ServerExtractionParameters serverExtractionParameters);
}
