package com.cyvaren.mobile.sdk._internal.extraction;

/** Reads a result model from the server's JSON. */
public interface IDeserializer<T> {
    T deserialize(String json);
}
