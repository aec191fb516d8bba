/*
 * Loads a byte buffer and answers value lookups by name; getPinHandling calls load first, then
 * getValueWithFlag.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.XmlParseException;

public interface ResponseListener {
    String close();

    String getValue(String str);

    String getValueWithFlag(String str, int i);

    void load(byte[] bArr) throws InvalidParameterException, XmlParseException;
}
