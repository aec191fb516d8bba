/*
 * Narrows the generic deserializer to Check results as its own injectable type.
 */
package com.cyvaren.mobile.sdk.capture.check;

import com.cyvaren.mobile.sdk._internal.extraction.IDeserializer;
import com.cyvaren.mobile.sdk.capture.model.Check;

public interface ICheckDeserializer extends IDeserializer<Check> {
}
