package com.cyvaren.mobile.sdk._internal;

/** The SDK's engine. */
public interface IEngine {
}
