/*
 * Adds a setter for check parameters to the general extraction server contract.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

public interface ICheckExtractionServer extends IExtractionServer {
    void setCheckParameters(CheckParameters checkParameters);
}
