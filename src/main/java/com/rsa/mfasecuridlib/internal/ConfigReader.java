/*
 * Response listener that also reads a Vector of values for a request, given headers and a content
 * flag.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.util.Vector;

public interface ConfigReader extends ResponseListener {
    public Vector readValues(String request, String[] headers, boolean readContent)
            throws InvalidParameterException;
}
