package com.cyvaren.mobile.sdk._internal;

/** A result that keeps the JSON it was read from. */
public interface IJsonHolder {
    void setJson(String json);
}
